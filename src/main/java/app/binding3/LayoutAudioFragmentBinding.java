/*
 * Binds the view tree of R.layout.layout_audio_fragment, a CoordinatorLayout root holding one
 * required LinearLayout found by R.id.audio_view_container. inflate creates the tree unattached,
 * adds it to parent only on request, then hands it to bind. bind either returns a binding with
 * both references set or throws a NullPointerException naming the missing ID.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvivik.vegareader.R;

public final class LayoutAudioFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout audioViewContainer;

  private LayoutAudioFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout audioViewContainer) {
    this.rootView = rootView;
    this.audioViewContainer = audioViewContainer;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAudioFragmentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_audio_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAudioFragmentBinding bind(@NonNull View rootView) {

    // Records which lookup is running, so the message built after the block names the view that
    // was absent.
    int id;
    missingId: {
      id = R.id.audio_view_container;
      LinearLayout audioViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioViewContainer != null) {
        // The cast requires the root to be a CoordinatorLayout; any other root type throws
        // ClassCastException.
        return new LayoutAudioFragmentBinding((CoordinatorLayout) rootView, audioViewContainer);
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
