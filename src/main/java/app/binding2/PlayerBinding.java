/*
 * Binds the vertical seek bar layout. It has a LinearLayout root and seven descendants: a player
 * container, two image views, a divider view, elapsed and remaining time texts, and a
 * VerticalSeekBar. Both inflate overloads end in bind. bind looks up the seven views in order and
 * throws on the first one it cannot find. Every field of a returned binding therefore refers to a
 * view inside the same tree.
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
import com.dratetia.aquila.common.ui.widget.VerticalSeekBar;
import com.dratetia.aquila.media.R;

/**
 * Binds view_mojo_audio_vertical_seek_bar: the views MojoAudioVerticalSeekBar looks up.
 */
public final class PlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout miniTabletPlayerContainer;

  @NonNull
  public final ImageView seekBarExpandIcon;

  @NonNull
  public final ImageView verticalPlayPauseBtn;

  /**
   * Typed as plain View, so bind accepts a view of any class under this id. Callers get only View
   * methods without a cast.
   */
  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView timeElapsed;

  /**
   * findChildViewById returns its result as the requested type. A view of another class under
   * R.id.verticalSeekBar fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final VerticalSeekBar verticalSeekBar;

  @NonNull
  public final TextView timeRemaining;

  /**
   * timeElapsed and timeRemaining are both TextView and sit next to each other. Their order must
   * match the call in bind, or each would show in the other's view.
   */
  private PlayerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout miniTabletPlayerContainer, @NonNull ImageView seekBarExpandIcon, @NonNull ImageView verticalPlayPauseBtn, @NonNull View headerDivider, @NonNull TextView timeElapsed, @NonNull VerticalSeekBar verticalSeekBar, @NonNull TextView timeRemaining) {
    this.rootView = rootView;
    this.miniTabletPlayerContainer = miniTabletPlayerContainer;
    this.seekBarExpandIcon = seekBarExpandIcon;
    this.verticalPlayPauseBtn = verticalPlayPauseBtn;
    this.headerDivider = headerDivider;
    this.timeElapsed = timeElapsed;
    this.verticalSeekBar = verticalSeekBar;
    this.timeRemaining = timeRemaining;
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes from the file are not applied. The caller
    // must give layout parameters when adding the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the result is this layout's root; the addView below attaches it. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_mojo_audio_vertical_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it naming the first view found missing.
      id = R.id.miniTabletPlayerContainer;
      LinearLayout miniTabletPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniTabletPlayerContainer == null) {
        break missingId;
      }
      id = R.id.seekBarExpandIcon;
      ImageView seekBarExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (seekBarExpandIcon == null) {
        break missingId;
      }
      id = R.id.verticalPlayPauseBtn;
      ImageView verticalPlayPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (verticalPlayPauseBtn == null) {
        break missingId;
      }
      id = R.id.headerDivider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }
      id = R.id.timeElapsed;
      TextView timeElapsed = ViewBindings.findChildViewById(rootView, id);
      if (timeElapsed == null) {
        break missingId;
      }
      id = R.id.verticalSeekBar;
      VerticalSeekBar verticalSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeekBar == null) {
        break missingId;
      }
      id = R.id.timeRemaining;
      TextView timeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (timeRemaining == null) {
        break missingId;
      }
      // Reached only after all seven lookups succeed. The cast requires a LinearLayout root.
      return new PlayerBinding((LinearLayout) rootView, miniTabletPlayerContainer, seekBarExpandIcon, verticalPlayPauseBtn, headerDivider, timeElapsed, verticalSeekBar, timeRemaining);
    }
    // Resource name of the missing id, of the form package:id/entry, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
