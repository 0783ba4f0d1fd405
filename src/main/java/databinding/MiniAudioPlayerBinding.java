/*
 * Binds the mini audio player layout, a LinearLayout root holding a collapse icon, play/pause and
 * rewind controls, a progress bar, a network error message and a track title shown in a
 * MathMlTextView. inflate produces the root without attaching it, adds it to the parent if asked,
 * and delegates to bind. bind resolves each child id in turn and either builds the binding or
 * throws NullPointerException with the missing id's resource name. The root view is exposed twice,
 * through getRoot and through parentLayout.
 */
package databinding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.melvivik.audiobook.R;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

public final class MiniAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView collapsedMinimizeIcon;

  @NonNull
  public final LinearLayout miniPlayerContainer;

  @NonNull
  public final AppCompatTextView networkErrorMessageText;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ProgressBar playPauseProgressBar;

  @NonNull
  public final ImageView rewindButton;

  /**
   * Same object as rootView; bind casts the root here instead of looking it up by id.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final MathMlTextView trackTitle;

  private MiniAudioPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView collapsedMinimizeIcon, @NonNull LinearLayout miniPlayerContainer,
      @NonNull AppCompatTextView networkErrorMessageText, @NonNull ImageView playPauseButton,
      @NonNull ProgressBar playPauseProgressBar, @NonNull ImageView rewindButton,
      @NonNull LinearLayout parentLayout, @NonNull MathMlTextView trackTitle) {
    this.rootView = rootView;
    this.collapsedMinimizeIcon = collapsedMinimizeIcon;
    this.miniPlayerContainer = miniPlayerContainer;
    this.networkErrorMessageText = networkErrorMessageText;
    this.playPauseButton = playPauseButton;
    this.playPauseProgressBar = playPauseProgressBar;
    this.rewindButton = rewindButton;
    this.parentLayout = parentLayout;
    this.trackTitle = trackTitle;
  }

  @NonNull
  public static MiniAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is named through its R.layout constant, and attachToRoot stays false so the
    // inflater returns this layout's root for bind.
    View root = inflater.inflate(R.layout.dle_view_mojo_mini_audio_player, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniAudioPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Each failed lookup leaves the block with id still set to the view that was not found.
    missingId: {
      id = R.id.collapsedMinimizeIcon;
      ImageView collapsedMinimizeIcon = ViewBindings.findChildViewById(rootView, id);
      if (collapsedMinimizeIcon == null) {
        break missingId;
      }

      id = R.id.miniPlayerContainer;
      LinearLayout miniPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerContainer == null) {
        break missingId;
      }

      id = R.id.networkErrorMessageText;
      AppCompatTextView networkErrorMessageText = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorMessageText == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      // This id is written in snake_case while the others are camelCase, so the lookup must use
      // the resource name exactly as declared.
      id = R.id.play_pause_progress_bar;
      ProgressBar playPauseProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playPauseProgressBar == null) {
        break missingId;
      }

      id = R.id.rewindButton;
      ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      // No lookup happens here and id is not changed. If this cast fails, the exception is a
      // ClassCastException from a non-LinearLayout root, not the missing-view error.
      LinearLayout parentLayout = (LinearLayout) rootView;

      id = R.id.trackTitle;
      // findChildViewById is generic, so the declared variable type decides the cast. A view of
      // another class with this id raises ClassCastException at this assignment.
      MathMlTextView trackTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }

      return new MiniAudioPlayerBinding((LinearLayout) rootView, collapsedMinimizeIcon,
          miniPlayerContainer, networkErrorMessageText, playPauseButton, playPauseProgressBar,
          rewindButton, parentLayout, trackTitle);
    }
    // For example, if rewindButton is absent, id still holds R.id.rewindButton when control leaves
    // the block, so the message ends with that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
