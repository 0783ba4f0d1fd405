/*
 * Gives direct, typed references to the views of the view_mojo_audio_player layout, so callers
 * need no id lookups of their own. The inflate overloads inflate the layout and pass its root to
 * bind. bind looks up each required child by id in a fixed order and builds the instance only when
 * every lookup succeeds. The first id that is not found stops the lookups and is reported by its
 * resource name in a NullPointerException. getRoot returns the root that bind was given.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.media.R;

/**
 * Binds view_mojo_audio_player: the views MojoAudioPlayerView looks up.
 */
public final class ViewContainer implements ViewBinding {
  /**
   * The layout's root, which bind casts to LinearLayout; it is kept private, so callers reach it
   * only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout mojoAudioPlayerContainer;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as a plain View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View emptyContainer;

  @NonNull
  public final FrameLayout horizontalSeekBarContainer;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final TextView timeElapsed;

  @NonNull
  public final TextView timeRemaining;

  @NonNull
  public final TextView playbackSpeedButton;

  @NonNull
  public final LinearLayout playPauseContainer;

  @NonNull
  public final ImageView previousButton;

  @NonNull
  public final ImageView rewindButton;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ImageView forwardButton;

  @NonNull
  public final ImageView nextButton;

  /**
   * Private, so instances come only from bind, which has already found every one of these views.
   */
  private ViewContainer(@NonNull LinearLayout rootView, @NonNull RelativeLayout mojoAudioPlayerContainer, @NonNull TextView titleText, @NonNull View emptyContainer, @NonNull FrameLayout horizontalSeekBarContainer, @NonNull SeekBar progressSeekBar, @NonNull TextView timeElapsed, @NonNull TextView timeRemaining, @NonNull TextView playbackSpeedButton, @NonNull LinearLayout playPauseContainer, @NonNull ImageView previousButton, @NonNull ImageView rewindButton, @NonNull ImageView playPauseButton, @NonNull ImageView forwardButton, @NonNull ImageView nextButton) {
    this.rootView = rootView;
    this.mojoAudioPlayerContainer = mojoAudioPlayerContainer;
    this.titleText = titleText;
    this.emptyContainer = emptyContainer;
    this.horizontalSeekBarContainer = horizontalSeekBarContainer;
    this.progressSeekBar = progressSeekBar;
    this.timeElapsed = timeElapsed;
    this.timeRemaining = timeRemaining;
    this.playbackSpeedButton = playbackSpeedButton;
    this.playPauseContainer = playPauseContainer;
    this.previousButton = previousButton;
    this.rewindButton = rewindButton;
    this.playPauseButton = playPauseButton;
    this.forwardButton = forwardButton;
    this.nextButton = nextButton;
  }

  @NonNull
  public static ViewContainer inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from a parent and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContainer inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // inflate is always passed false here, so it returns the layout's own root rather than the
    // parent; any attaching is done by hand below, which lets bind receive the layout root in both
    // cases.
    View root = inflater.inflate(R.layout.view_mojo_audio_player, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContainer bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this labeled block to the error path below; the block can be
    // left normally only through the return at its end.
    missingId: {
      id = R.id.mojoAudioPlayerContainer;
      RelativeLayout mojoAudioPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (mojoAudioPlayerContainer == null) {
        break missingId;
      }
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.emptyContainer;
      View emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }
      id = R.id.horizontalSeekBarContainer;
      FrameLayout horizontalSeekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSeekBarContainer == null) {
        break missingId;
      }
      id = R.id.progressSeekBar;
      SeekBar progressSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekBar == null) {
        break missingId;
      }
      id = R.id.timeElapsed;
      TextView timeElapsed = ViewBindings.findChildViewById(rootView, id);
      if (timeElapsed == null) {
        break missingId;
      }
      id = R.id.timeRemaining;
      TextView timeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (timeRemaining == null) {
        break missingId;
      }
      id = R.id.playbackSpeedButton;
      TextView playbackSpeedButton = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedButton == null) {
        break missingId;
      }
      id = R.id.playPauseContainer;
      LinearLayout playPauseContainer = ViewBindings.findChildViewById(rootView, id);
      if (playPauseContainer == null) {
        break missingId;
      }
      id = R.id.previousButton;
      ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }
      id = R.id.rewindButton;
      ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }
      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }
      id = R.id.forwardButton;
      ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }
      id = R.id.nextButton;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }
      // The cast requires the layout's root to be a LinearLayout; a root of any other type throws
      // ClassCastException here, after all lookups have passed.
      return new ViewContainer((LinearLayout) rootView, mojoAudioPlayerContainer, titleText, emptyContainer, horizontalSeekBarContainer, progressSeekBar, timeElapsed, timeRemaining, playbackSpeedButton, playPauseContainer, previousButton, rewindButton, playPauseButton, forwardButton, nextButton);
    }
    // getResourceName gives the package:type/entry form of the id, so a missing titleText yields a
    // message ending in ":id/titleText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
