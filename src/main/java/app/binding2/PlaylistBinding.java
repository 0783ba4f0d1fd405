/*
 * Binds the playlist layout, whose root is a RelativeLayout, to twelve descendant views. These are
 * header texts and image views, a background and a divider view, a FrameLayout container, and
 * three of the project's own audio widgets: a player view, a mini player view and a vertical seek
 * bar. The inflate overloads produce the tree and bind locates each view by id in declaration
 * order. bind throws with the resource name of the first id that is absent. When inflate is used,
 * the three custom widgets are constructed during inflation, so their constructors run before
 * bind.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoAudioPlayerView;
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoAudioVerticalSeekBar;
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoMiniAudioPlayerView;

/**
 * Binds view_mojo_audio_playlist: the views MojoAudioPlaylistView looks up.
 */
public final class PlaylistBinding implements ViewBinding {
  /**
   * A RelativeLayout here; bind casts the root to it, and getRoot returns that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Plain View, so any view class under R.id.playlistBackground satisfies bind.
   */
  @NonNull
  public final View playlistBackground;

  @NonNull
  public final RelativeLayout playlistHeaderContainer;

  @NonNull
  public final TextView playlistHeader;

  @NonNull
  public final TextView betaLabel;

  @NonNull
  public final ImageView transcriptButton;

  @NonNull
  public final ImageView minimizeButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final View headerBottomLine;

  @NonNull
  public final FrameLayout playlistContainer;

  /**
   * Typed as MojoAudioPlayerView, so the view under R.id.mojoPlayerViewHeader must be that class
   * or a subclass. A mismatch throws ClassCastException inside bind rather than later in a caller.
   */
  @NonNull
  public final MojoAudioPlayerView mojoPlayerViewHeader;

  /**
   * Must be a MojoMiniAudioPlayerView, under the same rule as the field above.
   */
  @NonNull
  public final MojoMiniAudioPlayerView miniPlayer;

  /**
   * Must be a MojoAudioVerticalSeekBar; bind's assignment fails for any other class under
   * R.id.verticalSeekBarContainer.
   */
  @NonNull
  public final MojoAudioVerticalSeekBar verticalSeekBarContainer;

  /**
   * Only bind calls this constructor. Several parameters share a type (three ImageView, two
   * TextView, two View), so the order must match the call at the end of bind.
   */
  private PlaylistBinding(@NonNull RelativeLayout rootView, @NonNull View playlistBackground, @NonNull RelativeLayout playlistHeaderContainer, @NonNull TextView playlistHeader, @NonNull TextView betaLabel, @NonNull ImageView transcriptButton, @NonNull ImageView minimizeButton, @NonNull ImageView closeButton, @NonNull View headerBottomLine, @NonNull FrameLayout playlistContainer, @NonNull MojoAudioPlayerView mojoPlayerViewHeader, @NonNull MojoMiniAudioPlayerView miniPlayer, @NonNull MojoAudioVerticalSeekBar verticalSeekBarContainer) {
    this.rootView = rootView;
    this.playlistBackground = playlistBackground;
    this.playlistHeaderContainer = playlistHeaderContainer;
    this.playlistHeader = playlistHeader;
    this.betaLabel = betaLabel;
    this.transcriptButton = transcriptButton;
    this.minimizeButton = minimizeButton;
    this.closeButton = closeButton;
    this.headerBottomLine = headerBottomLine;
    this.playlistContainer = playlistContainer;
    this.mojoPlayerViewHeader = mojoPlayerViewHeader;
    this.miniPlayer = miniPlayer;
    this.verticalSeekBarContainer = verticalSeekBarContainer;
  }

  @NonNull
  public static PlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes from the file are not resolved; the caller
    // sets layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the result is this layout's root rather than parent. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.view_mojo_audio_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistBinding bind(@NonNull View rootView) {
    int id;
    // If R.id.minimizeButton is absent, the five lookups before it succeed and id holds
    // R.id.minimizeButton at the break. The exception then names that view, and the six later
    // lookups are skipped.
    missingId: {
      id = R.id.playlistBackground;
      View playlistBackground = ViewBindings.findChildViewById(rootView, id);
      if (playlistBackground == null) {
        break missingId;
      }
      id = R.id.playlistHeaderContainer;
      RelativeLayout playlistHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeaderContainer == null) {
        break missingId;
      }
      id = R.id.playlistHeader;
      TextView playlistHeader = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeader == null) {
        break missingId;
      }
      id = R.id.betaLabel;
      TextView betaLabel = ViewBindings.findChildViewById(rootView, id);
      if (betaLabel == null) {
        break missingId;
      }
      id = R.id.transcriptButton;
      ImageView transcriptButton = ViewBindings.findChildViewById(rootView, id);
      if (transcriptButton == null) {
        break missingId;
      }
      id = R.id.minimizeButton;
      ImageView minimizeButton = ViewBindings.findChildViewById(rootView, id);
      if (minimizeButton == null) {
        break missingId;
      }
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.headerBottomLine;
      View headerBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (headerBottomLine == null) {
        break missingId;
      }
      id = R.id.playlistContainer;
      FrameLayout playlistContainer = ViewBindings.findChildViewById(rootView, id);
      if (playlistContainer == null) {
        break missingId;
      }
      id = R.id.mojoPlayerViewHeader;
      MojoAudioPlayerView mojoPlayerViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (mojoPlayerViewHeader == null) {
        break missingId;
      }
      id = R.id.miniPlayer;
      MojoMiniAudioPlayerView miniPlayer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayer == null) {
        break missingId;
      }
      id = R.id.verticalSeekBarContainer;
      MojoAudioVerticalSeekBar verticalSeekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeekBarContainer == null) {
        break missingId;
      }
      // Reached only when all twelve views were found. The cast requires a RelativeLayout root.
      return new PlaylistBinding((RelativeLayout) rootView, playlistBackground, playlistHeaderContainer, playlistHeader, betaLabel, transcriptButton, minimizeButton, closeButton, headerBottomLine, playlistContainer, mojoPlayerViewHeader, miniPlayer, verticalSeekBarContainer);
    }
    // Full resource name of the first missing id, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root that was passed to bind.
    return rootView;
  }
}
