/*
 * Wraps an inflated layout with a FrameLayout root and exposes an action button, a thumbnail
 * image, and title and subtitle text views. The static bind method looks up the four children in a
 * fixed order. It either returns a binding holding them or throws a NullPointerException naming
 * the first child not found.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvivik.android.gutenberg.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ThumbnailTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private ThumbnailTitleBinding(@NonNull FrameLayout rootView, @NonNull Button actionButton,
      @NonNull ImageView thumbnailView, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.thumbnailView = thumbnailView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public static ThumbnailTitleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The button is looked up by this numeric id directly rather than through an R.id constant;
      // if no child has this id, bind stops here and reports its resource name.
      id = 2131362372;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.thumbnailImageView;
      ImageView thumbnailView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      // The descriptionText view is exposed under the field name subtitleText.
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a FrameLayout throws
      // ClassCastException even when all four children exist.
      return new ThumbnailTitleBinding((FrameLayout) rootView, actionButton, thumbnailView,
          titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
