/*
 * Binds the view tree of R.layout.vegareader_audio_player, a ConstraintLayout root holding a
 * DLEAudioPlayerView and a cancel ImageView. The one-argument inflate makes a standalone tree, and
 * the three-argument form can attach it to a parent; both delegate to bind. bind finds the player
 * view first, then the cancel image, and throws on the first one missing. The root is reachable
 * only through getRoot.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvivik.audiobook.ui.widget.DLEAudioPlayerView;
import com.melvivik.vegareader.R;

public final class VegareaderAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DLEAudioPlayerView audioPlayerView;

  @NonNull
  public final ImageView cancelButton;

  private VegareaderAudioPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull DLEAudioPlayerView audioPlayerView, @NonNull ImageView cancelButton) {
    this.rootView = rootView;
    this.audioPlayerView = audioPlayerView;
    this.cancelButton = cancelButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VegareaderAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachment off, so no layout params come from a parent and nothing
    // is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VegareaderAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vegareader_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VegareaderAudioPlayerBinding bind(@NonNull View rootView) {

    // Holds the ID of the current lookup, so the exception names the view actually absent.
    int id;
    missingId: {
      id = R.id.audioPlayerView;
      DLEAudioPlayerView audioPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerView != null) {
        // Reached only when the player view was found, so a failure at this point reports
        // R.id.imgCancel.
        id = R.id.imgCancel;
        ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
        if (cancelButton != null) {
          // The root must be a ConstraintLayout; the cast runs only after both children are found.
          return new VegareaderAudioPlayerBinding((ConstraintLayout) rootView, audioPlayerView,
              cancelButton);
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
