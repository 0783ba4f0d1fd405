/*
 * Gives typed access to the four views that the vertical tablet audio player layout must contain:
 * its controls container and the maximize, menu and play/pause buttons. inflate builds the layout
 * and passes its root to bind. bind looks up each view by id in that order and throws naming the
 * first one that is absent. The passed root itself is kept only as the private rootView returned
 * by getRoot().
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class ContextualAudioPlayerTabletVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout controlsContainer;

  @NonNull
  public final ImageView maximizeButton;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ImageView playPauseButton;

  private ContextualAudioPlayerTabletVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout controlsContainer, @NonNull ImageView maximizeButton,
      @NonNull ImageView menuButton, @NonNull ImageView playPauseButton) {
    this.rootView = rootView;
    this.controlsContainer = controlsContainer;
    this.maximizeButton = maximizeButton;
    this.menuButton = menuButton;
    this.playPauseButton = playPauseButton;
  }

  @NonNull
  public static ContextualAudioPlayerTabletVerticalBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root rather than parent, while parent still supplies
    // layout params. The manual addView then attaches it, so bind always receives the layout root.
    // With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.view_new_contextual_audio_player_tablet_vertical_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextualAudioPlayerTabletVerticalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.controlsContainer;
      LinearLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.maximizeButton;
      ImageView maximizeButton = ViewBindings.findChildViewById(rootView, id);
      if (maximizeButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      // Casting here means a root that is not a LinearLayout throws ClassCastException, but only
      // after all four children were found.
      return new ContextualAudioPlayerTabletVerticalBinding((LinearLayout) rootView, controlsContainer,
          maximizeButton, menuButton, playPauseButton);
    }
    // Runs only after a break; turns the failed id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
