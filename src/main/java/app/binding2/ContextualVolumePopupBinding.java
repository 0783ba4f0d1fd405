/*
 * Binds a CardView popup that holds two image buttons, a background image, a SeekBar and a
 * ConstraintLayout. inflate builds it from R.layout.view_contextual_volume_popup and calls bind.
 * bind looks up the five children, casts the root to fill container, and passes everything to the
 * private constructor. A lookup that finds nothing stops bind and throws a NullPointerException
 * carrying that ID's resource name.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class ContextualVolumePopupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The root itself, cast in bind, so it is the same CardView that getRoot returns.
   */
  @NonNull
  public final CardView container;

  @NonNull
  public final ImageView increaseVolumeButton;

  @NonNull
  public final ImageView reduceVolumeButton;

  /**
   * Filled from R.id.seekbar_bg.
   */
  @NonNull
  public final ImageView seekbarBackground;

  /**
   * Looked up with R.id.progressBar, not with an ID named after the field, so renaming that ID in
   * the layout means changing bind as well.
   */
  @NonNull
  public final SeekBar volumeSeekBar;

  @NonNull
  public final ConstraintLayout volumeContainer;

  /**
   * Parameter order differs from the lookup order in bind, and three parameters are ImageView, so
   * swapping two of them would still compile but would bind the wrong image.
   */
  private ContextualVolumePopupBinding(@NonNull CardView rootView, @NonNull CardView container,
      @NonNull ImageView increaseVolumeButton, @NonNull ImageView reduceVolumeButton,
      @NonNull ImageView seekbarBackground, @NonNull SeekBar volumeSeekBar,
      @NonNull ConstraintLayout volumeContainer) {
    this.rootView = rootView;
    this.container = container;
    this.increaseVolumeButton = increaseVolumeButton;
    this.reduceVolumeButton = reduceVolumeButton;
    this.seekbarBackground = seekbarBackground;
    this.volumeSeekBar = volumeSeekBar;
    this.volumeContainer = volumeContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextualVolumePopupBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then attaches explicitly; parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.view_contextual_volume_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextualVolumePopupBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.increaseVolumeButton;
      ImageView increaseVolumeButton = ViewBindings.findChildViewById(rootView, id);
      if (increaseVolumeButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      SeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      id = R.id.reduceVolumeButton;
      ImageView reduceVolumeButton = ViewBindings.findChildViewById(rootView, id);
      if (reduceVolumeButton == null) {
        break missingId;
      }

      // The cast comes after three lookups, so a root that is not a CardView throws
      // ClassCastException here only if those three children were found.
      CardView container = (CardView) rootView;

      id = R.id.seekbar_bg;
      ImageView seekbarBackground = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBackground == null) {
        break missingId;
      }

      id = R.id.volumeContainer;
      ConstraintLayout volumeContainer = ViewBindings.findChildViewById(rootView, id);
      if (volumeContainer == null) {
        break missingId;
      }

      return new ContextualVolumePopupBinding((CardView) rootView, container, increaseVolumeButton,
          reduceVolumeButton, seekbarBackground, volumeSeekBar, volumeContainer);
    }
    // For example, a missing volumeContainer leaves id at R.id.volumeContainer, and its resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
