/*
 * Inflates one layout and binds seven of its child views to final fields, so callers can reach
 * them without repeated lookups. Callers either call inflate, which builds the view tree and then
 * hands its root to bind, or call bind directly on a tree they inflated elsewhere. bind looks up
 * each child in a fixed order and stops with a NullPointerException naming the first id that is
 * absent. The resulting object holds no other state, and its fields never change after
 * construction.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.altair.sdk.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContentErrorViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts it to LinearLayout, so a root of
   * any other class fails with ClassCastException before construction.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backwardButton;

  @NonNull
  public final ImageView forwardButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final TextView pageSourceText;

  private ContentErrorViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backwardButton, @NonNull ImageView forwardButton,
      @NonNull ProgressBar progressBar, @NonNull ScrollView scrollContainer,
      @NonNull Toolbar toolbar, @NonNull TextView errorsText, @NonNull TextView pageSourceText) {
    this.rootView = rootView;
    this.backwardButton = backwardButton;
    this.forwardButton = forwardButton;
    this.progressBar = progressBar;
    this.scrollContainer = scrollContainer;
    this.toolbar = toolbar;
    this.errorsText = errorsText;
    this.pageSourceText = pageSourceText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that parent while still
    // returning the layout's own root, rather than the parent, for bind. Attaching is then done by
    // hand, so attachToParent true needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.cite_activity_content_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentErrorViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.imgMoveBackwardToUnclosedTags;
      ImageView backwardButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backwardButton == null) {
        break missingId;
      }

      id = R.id.imgMoveForwardToUnclosedTags;
      ImageView forwardButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      ScrollView scrollContainer = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtErrors;
      TextView errorsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorsText == null) {
        break missingId;
      }

      id = R.id.txtPageSource;
      TextView pageSourceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pageSourceText == null) {
        break missingId;
      }

      return new ContentErrorViewBinding((LinearLayout) rootView, backwardButton, forwardButton,
          progressBar, scrollContainer, toolbar, errorsText, pageSourceText);
    }
    // id still holds the last id tried, so the message names only the first absent view. If
    // txtErrors and txtPageSource are both missing, the lookup stops at txtErrors and reports it.
    // getResourceName gives the full form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
