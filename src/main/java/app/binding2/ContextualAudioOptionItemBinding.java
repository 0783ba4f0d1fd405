/*
 * Gives typed access to a FrameLayout row that holds one text view and one image view. inflate
 * builds the tree from R.layout.view_contextual_audio_option_item and passes the root to bind.
 * bind finds both children by ID and passes them to the private constructor, so callers get a
 * binding whose public fields are all set.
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

/**
 * Instances come only from bind, because the constructor is private, and every field is assigned
 * once and never reassigned.
 */
public final class ContextualAudioOptionItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final ImageView selectedStateImage;

  private ContextualAudioOptionItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull TextView speedText,
      @NonNull ImageView selectedStateImage) {
    this.rootView = rootView;
    this.container = container;
    this.speedText = speedText;
    this.selectedStateImage = selectedStateImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextualAudioOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so parent only supplies layout parameters and the explicit
    // addView below does the attaching; passing true with a null parent throws at parent.addView.
    View root = inflater.inflate(R.layout.view_contextual_audio_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextualAudioOptionItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    // id always holds the ID looked up most recently, so a break leaves it naming the view that
    // was not found.
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout fails here with
      // ClassCastException, not with the missing-view exception.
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

      return new ContextualAudioOptionItemBinding((FrameLayout) rootView, container, speedText,
          selectedStateImage);
    }
    // Example: if selectedStateImage is absent, id is still R.id.selectedStateImage, and
    // getResourceName returns a name ending in id/selectedStateImage, which the message quotes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
