/*
 * View binding for the activity_asset_popover_audio_player layout. inflate builds the view tree
 * and hands its root to bind, which looks up the three required children by id and wraps them
 * together with the root. The public fields then give typed access without further lookups.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.ui.widget.contexual.NewContextualAudioPlayerView;

public final class AssetPopoverAudioPlayerBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewContextualAudioPlayerView audioPlayer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MathMlTextView toolbarTitle;

  private AssetPopoverAudioPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull NewContextualAudioPlayerView audioPlayer, @NonNull Toolbar toolbar,
      @NonNull MathMlTextView toolbarTitle) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetPopoverAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetPopoverAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets a non-null parent supply layout params, and it
    // returns the layout root itself; attaching here would return the parent, which bind cannot
    // use.
    View root = inflater.inflate(R.layout.activity_asset_popover_audio_player, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetPopoverAudioPlayerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block and is reported.
    int id;
    missingId: {
      id = R.id.audio_player;
      NewContextualAudioPlayerView audioPlayer = (NewContextualAudioPlayerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      MathMlTextView toolbarTitle = (MathMlTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new AssetPopoverAudioPlayerBinding((LinearLayout) rootView, audioPlayer, toolbar,
          toolbarTitle);
    }
    // id still holds the id of the lookup that failed, since each step assigns it before
    // searching; getResourceName gives a name of the form package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
