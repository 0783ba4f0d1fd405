/*
 * Binds the search empty-state layout: an image, a title, a subtitle and a clear-query text view
 * under a ConstraintLayout root. inflate creates the view and passes it to bind. bind finds each
 * child by id in a fixed order and throws NullPointerException naming the first one absent, so a
 * layout edit that drops or renames an id fails at bind time rather than later.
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

public final class SearchEmptyItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView clearQueryButton;

  @NonNull
  public final AppCompatImageView emptyImage;

  @NonNull
  public final AppCompatTextView emptySubtitle;

  @NonNull
  public final AppCompatTextView emptyTitle;

  private SearchEmptyItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView clearQueryButton, @NonNull AppCompatImageView emptyImage,
      @NonNull AppCompatTextView emptySubtitle, @NonNull AppCompatTextView emptyTitle) {
    this.rootView = rootView;
    this.clearQueryButton = clearQueryButton;
    this.emptyImage = emptyImage;
    this.emptySubtitle = emptySubtitle;
    this.emptyTitle = emptyTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so layout params come from parent; it is attached only when attachToParent
    // is true, and a null parent then fails.
    View root = inflater.inflate(R.layout.search_v3_view_search_item_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchEmptyItemBinding bind(@NonNull View rootView) {
    // id holds the id of the first view that is missing when the block is left early.
    int id;
    // id is set before each lookup so a break carries the missing id out. The order is clearQuery,
    // emptyImage, emptyTextSubTitle, emptyTextTitle, and only the first failure is reported.
    missingId: {
      // The field clearQueryButton comes from the id clearQuery; the title and subtitle fields
      // likewise map to emptyTextTitle and emptyTextSubTitle.
      id = R.id.clearQuery;
      AppCompatTextView clearQueryButton = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (clearQueryButton == null) {
        break missingId;
      }

      id = R.id.emptyImage;
      AppCompatImageView emptyImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.emptyTextSubTitle;
      AppCompatTextView emptySubtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (emptySubtitle == null) {
        break missingId;
      }

      id = R.id.emptyTextTitle;
      AppCompatTextView emptyTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      // Runs only when every child was found; the root must be a ConstraintLayout or the cast
      // throws.
      return new SearchEmptyItemBinding((ConstraintLayout) rootView, clearQueryButton, emptyImage,
          emptySubtitle, emptyTitle);
    }
    // The numeric id is converted to its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
