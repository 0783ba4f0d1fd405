/*
 * Binds a FrameLayout option row that holds a text view and two image views. inflate builds it
 * from R.layout.nvp_setting_option_item and calls bind. bind casts the root to fill container,
 * then finds the text view and both images before calling the private constructor.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class NvpSettingOptionItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView speedText;

  /**
   * Filled from R.id.videoSelectedStateImage, which is the last child bind looks up.
   */
  @NonNull
  public final ImageView videoSelectedImage;

  @NonNull
  public final ImageView selectedStateImage;

  /**
   * videoSelectedImage comes before selectedStateImage here, the reverse of the lookup order in
   * bind; both are ImageView, so swapped arguments would compile and bind the wrong image.
   */
  private NvpSettingOptionItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull TextView speedText, @NonNull ImageView videoSelectedImage,
      @NonNull ImageView selectedStateImage) {
    this.rootView = rootView;
    this.container = container;
    this.speedText = speedText;
    this.videoSelectedImage = videoSelectedImage;
    this.selectedStateImage = selectedStateImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NvpSettingOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only through addView, so attachToParent true with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.nvp_setting_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NvpSettingOptionItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException before any child is checked.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.playbackSpeedText;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.selectedStateImage;
      ImageView selectedStateImage = ViewBindings.findChildViewById(rootView, id);
      if (selectedStateImage == null) {
        break missingId;
      }

      id = R.id.videoSelectedStateImage;
      ImageView videoSelectedImage = ViewBindings.findChildViewById(rootView, id);
      if (videoSelectedImage == null) {
        break missingId;
      }

      return new NvpSettingOptionItemBinding((FrameLayout) rootView, container, speedText,
          videoSelectedImage, selectedStateImage);
    }
    // Example: if only videoSelectedStateImage is absent, the first two lookups succeed, id ends
    // at R.id.videoSelectedStateImage, and that name is quoted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
