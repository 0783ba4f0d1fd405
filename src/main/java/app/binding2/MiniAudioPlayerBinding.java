/*
 * Binds the small audio player layout, a LinearLayout root with five descendants: a container, a
 * title text and three image views. inflate builds the tree and passes it to bind. bind checks the
 * ids in order and throws on the first one absent, so a binding exists only when all five were
 * found.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.media.R;

/**
 * Binds view_mojo_mini_audio_player: the views MojoMiniAudioPlayerView looks up.
 */
public final class MiniAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView skipButton;

  @NonNull
  public final ImageView errorButton;

  /**
   * Only bind calls this constructor, with views already checked for null. The argument order must
   * match the call at the end of bind.
   */
  private MiniAudioPlayerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull ImageView playPauseButton, @NonNull TextView titleText, @NonNull ImageView skipButton, @NonNull ImageView errorButton) {
    this.rootView = rootView;
    this.container = container;
    this.playPauseButton = playPauseButton;
    this.titleText = titleText;
    this.skipButton = skipButton;
    this.errorButton = errorButton;
  }

  /**
   * With no parent, the layout_ attributes on the root in the layout file are not resolved. The
   * caller sets layout parameters when adding the root elsewhere.
   */
  @NonNull
  public static MiniAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniAudioPlayerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so this method holds the layout's own root rather than parent. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.view_mojo_mini_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniAudioPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run container, playPauseButton, titleText, skipButton, errorButton. If titleText is
    // missing, the first two succeed, the break leaves id at R.id.titleText, and the exception
    // names it.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.skipButton;
      ImageView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }
      id = R.id.errorButton;
      ImageView errorButton = ViewBindings.findChildViewById(rootView, id);
      if (errorButton == null) {
        break missingId;
      }
      // The cast requires the layout root to be a LinearLayout.
      return new MiniAudioPlayerBinding((LinearLayout) rootView, container, playPauseButton, titleText, skipButton, errorButton);
    }
    // Converts the remaining id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
