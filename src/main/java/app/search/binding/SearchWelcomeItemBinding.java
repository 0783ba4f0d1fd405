/*
 * Binds the search welcome layout: an image, a title and a subtitle under a ConstraintLayout root.
 * inflate creates the view detached, adds it to parent when asked, and hands it to bind. bind
 * finds each child by id and throws NullPointerException naming the first one missing, so a
 * renamed or removed id in the layout shows up as soon as the binding is made.
 */
package app.search.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.search2.R;

public final class SearchWelcomeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView welcomeImage;

  @NonNull
  public final AppCompatTextView welcomeSubtitle;

  @NonNull
  public final AppCompatTextView welcomeTitle;

  private SearchWelcomeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView welcomeImage, @NonNull AppCompatTextView welcomeSubtitle,
      @NonNull AppCompatTextView welcomeTitle) {
    this.rootView = rootView;
    this.welcomeImage = welcomeImage;
    this.welcomeSubtitle = welcomeSubtitle;
    this.welcomeTitle = welcomeTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchWelcomeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null; otherwise the detached view is returned
    // for the caller to place.
    View root = inflater.inflate(R.layout.search_v3_view_search_item_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchWelcomeItemBinding bind(@NonNull View rootView) {
    // id holds the id of the first view that is missing when the block is left early.
    int id;
    // id is assigned before each lookup so leaving the block early keeps the id that failed. The
    // checks run as welcomeImage, welcomeTextSubTitle, welcomeTextTitle, and a layout missing
    // several of them reports only the first.
    missingId: {
      id = R.id.welcomeImage;
      AppCompatImageView welcomeImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (welcomeImage == null) {
        break missingId;
      }

      // The subtitle and title fields are bound from ids welcomeTextSubTitle and welcomeTextTitle.
      id = R.id.welcomeTextSubTitle;
      AppCompatTextView welcomeSubtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (welcomeSubtitle == null) {
        break missingId;
      }

      id = R.id.welcomeTextTitle;
      AppCompatTextView welcomeTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (welcomeTitle == null) {
        break missingId;
      }

      // Reached only when all three children exist; the root must be a ConstraintLayout for this
      // cast.
      return new SearchWelcomeItemBinding((ConstraintLayout) rootView, welcomeImage,
          welcomeSubtitle, welcomeTitle);
    }
    // Turns the numeric id into a readable resource name for the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
