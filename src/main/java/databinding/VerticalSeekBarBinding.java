/*
 * Binds the dle_view_mojo_audio_vertical_seekbar layout: a LinearLayout root holding a divider
 * view, a ProgressBar, two ImageViews, two TextViews and a VerticalSeekBar. inflate builds the
 * layout and passes the root to bind, which looks up the seven children by id in a fixed order and
 * constructs the binding only if all of them are present. A missing child ends binding with a
 * NullPointerException naming the first id not found, so no field of a returned binding is null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvivik.audiobook.R;
import com.dratetia.aquila.common.ui.widget.VerticalSeekBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VerticalSeekBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View headerDivider;

  /**
   * This holds the root view cast to LinearLayout, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ProgressBar playPauseProgressBar;

  @NonNull
  public final ImageView seekBarExpandIcon;

  @NonNull
  public final TextView timeElapsed;

  @NonNull
  public final TextView timeRemaining;

  @NonNull
  public final ImageView verticalPlayPauseBtn;

  @NonNull
  public final VerticalSeekBar verticalSeekBar;

  /**
   * Only bind calls this; it stores the references without any checks of its own.
   */
  private VerticalSeekBarBinding(@NonNull LinearLayout rootView, @NonNull View headerDivider,
      @NonNull LinearLayout rootLayout, @NonNull ProgressBar playPauseProgressBar,
      @NonNull ImageView seekBarExpandIcon, @NonNull TextView timeElapsed,
      @NonNull TextView timeRemaining, @NonNull ImageView verticalPlayPauseBtn,
      @NonNull VerticalSeekBar verticalSeekBar) {
    this.rootView = rootView;
    this.headerDivider = headerDivider;
    this.rootLayout = rootLayout;
    this.playPauseProgressBar = playPauseProgressBar;
    this.seekBarExpandIcon = seekBarExpandIcon;
    this.timeElapsed = timeElapsed;
    this.timeRemaining = timeRemaining;
    this.verticalPlayPauseBtn = verticalPlayPauseBtn;
    this.verticalSeekBar = verticalSeekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with parent used only to build layout params for the root.
    View root = inflater.inflate(R.layout.dle_view_mojo_audio_vertical_seekbar, parent, false);
    // Attaching is a separate addView step, done before the child lookups in bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalSeekBarBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; a failed break leaves it there for the error
    // message.
    int id;
    missingId: {
      id = R.id.headerDivider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      // The root is cast before the remaining lookups, so a root of another type throws
      // ClassCastException here instead of the missing-view error.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.play_pause_progress_bar;
      ProgressBar playPauseProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playPauseProgressBar == null) {
        break missingId;
      }

      id = R.id.seekBarExpandIcon;
      ImageView seekBarExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (seekBarExpandIcon == null) {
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

      id = R.id.verticalPlayPauseBtn;
      ImageView verticalPlayPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (verticalPlayPauseBtn == null) {
        break missingId;
      }

      // This is the last lookup; only after it succeeds does control reach the return.
      id = R.id.verticalSeekBar;
      VerticalSeekBar verticalSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeekBar == null) {
        break missingId;
      }

      return new VerticalSeekBarBinding((LinearLayout) rootView, headerDivider, rootLayout,
          playPauseProgressBar, seekBarExpandIcon, timeElapsed, timeRemaining, verticalPlayPauseBtn,
          verticalSeekBar);
    }
    // Example: if timeElapsed and verticalSeekBar are both missing, the break at timeElapsed
    // leaves id set to R.id.timeElapsed, and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers can use every field without null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
