/*
 * Binds an illustration block, made of a thumbnail image and two text views under a RelativeLayout
 * root. It offers bind and no inflate, so it works on a view already in the hierarchy; the list
 * view binding in this package calls it on its empty-list include.
 */
package app.resource.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.resource.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IllustrationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  private IllustrationBinding(@NonNull RelativeLayout rootView, @NonNull ImageView thumbnail,
      @NonNull TextView description, @NonNull TextView title) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.description = description;
    this.title = title;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IllustrationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order thumbnail, description, title, and the first one missing leaves its
    // id in id and skips the rest. For example, a missing description means title is never
    // searched, and the message names textIllustrationDescription.
    missingId: {
      id = R.id.imageIllustrationThumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.textIllustrationDescription;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.textIllustrationTitle;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new IllustrationBinding((RelativeLayout) rootView, thumbnail, description, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
