/*
 * Gives typed access to one section list row: a selected-state image, a time text and a title text
 * inside a RelativeLayout. inflate builds the row and passes its root to bind. bind first casts
 * the root and then looks up the three children in order, throwing on the first missing one.
 * rootView and the public root field hold the same object.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class NvpSectionListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView sectionSelectedImage;

  @NonNull
  public final TextView sectionTimeText;

  @NonNull
  public final TextView sectionTitleText;

  private NvpSectionListItemBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout root,
      @NonNull ImageView sectionSelectedImage, @NonNull TextView sectionTimeText,
      @NonNull TextView sectionTitleText) {
    this.rootView = rootView;
    this.root = root;
    this.sectionSelectedImage = sectionSelectedImage;
    this.sectionTimeText = sectionTimeText;
    this.sectionTitleText = sectionTitleText;
  }

  /**
   * Returns the view given to bind, typed as RelativeLayout.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NvpSectionListItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the row root rather than parent, with parent's layout params
    // applied. The addView call then attaches it, so bind always sees the row root. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.nvp_section_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null lookup breaks out of the labeled block with id at the failed id. For example, if
   * sectionSelectedImage is found but sectionTimeText is not, the exception names sectionTimeText.
   * All three children must exist for a binding to be returned.
   */
  @NonNull
  public static NvpSectionListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before any child check.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.sectionSelectedImage;
      ImageView sectionSelectedImage = ViewBindings.findChildViewById(rootView, id);
      if (sectionSelectedImage == null) {
        break missingId;
      }

      id = R.id.sectionTimeText;
      TextView sectionTimeText = ViewBindings.findChildViewById(rootView, id);
      if (sectionTimeText == null) {
        break missingId;
      }

      id = R.id.sectionTitleText;
      TextView sectionTitleText = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitleText == null) {
        break missingId;
      }

      // The passed view fills both rootView and root.
      return new NvpSectionListItemBinding((RelativeLayout) rootView, root, sectionSelectedImage,
          sectionTimeText, sectionTitleText);
    }
    // Reached only through break; the resource name of the failed id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
