/*
 * Binds the view tree of R.layout.layout_embedded_audio_player, whose LinearLayout root contains a
 * DLEMojoAudioPlaylistView with ID R.id.vegaPlayer. inflate builds the tree detached from parent,
 * attaches it only when asked, and delegates to bind. bind resolves the single required child and
 * throws if it is missing. The root is exposed twice, through getRoot and through the linearLayout
 * field.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvivik.audiobook.ui.widget.DLEMojoAudioPlaylistView;
import com.melvivik.vegareader.R;

public final class LayoutEmbeddedAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final DLEMojoAudioPlaylistView playlistView;

  private LayoutEmbeddedAudioPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull DLEMojoAudioPlaylistView playlistView) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.playlistView = playlistView;
  }

  @NonNull
  public static LayoutEmbeddedAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attachment happens only below, so the returned view is always
    // this layout's root. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_embedded_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmbeddedAudioPlayerBinding bind(@NonNull View rootView) {
    // The root doubles as the linearLayout field; a root that is not a LinearLayout fails with
    // ClassCastException before any child lookup.
    LinearLayout linearLayout = (LinearLayout) rootView;

    int id;
    missingId: {
      // This is the only required lookup, so a failure always reports R.id.vegaPlayer.
      id = R.id.vegaPlayer;
      DLEMojoAudioPlaylistView playlistView = ViewBindings.findChildViewById(rootView, id);
      if (playlistView != null) {
        return new LayoutEmbeddedAudioPlayerBinding((LinearLayout) rootView, linearLayout,
            playlistView);
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
