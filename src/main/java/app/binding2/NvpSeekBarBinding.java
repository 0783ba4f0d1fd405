/*
 * Binds a RelativeLayout that holds a chapter-marker group, a custom progress bar and a custom
 * time bar. inflate creates it from R.layout.nvp_seek_bar and passes the root to bind. bind looks
 * up the time bar first, then the markers and the progress bar, and builds the binding from them,
 * with the root also serving as the container field.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.common.ui.widget.video.VideoChapterMarkerGroup;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.novy.controls.NVPProgressBar;
import com.dratetia.aquila.media.novy.controls.NVPTimeBar;

public final class NvpSeekBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final VideoChapterMarkerGroup chapterMarkers;

  @NonNull
  public final NVPProgressBar progressBar;

  /**
   * Bound to R.id.exo_progress; bind holds it in a local named timeBar before passing it here.
   */
  @NonNull
  public final NVPTimeBar exoProgress;

  /**
   * timeBar is passed last even though bind finds it first; its type differs from the progress
   * bar's, so swapping the two would not compile.
   */
  private NvpSeekBarBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull VideoChapterMarkerGroup chapterMarkers, @NonNull NVPProgressBar progressBar,
      @NonNull NVPTimeBar exoProgress) {
    this.rootView = rootView;
    this.container = container;
    this.chapterMarkers = chapterMarkers;
    this.progressBar = progressBar;
    this.exoProgress = exoProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NvpSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then attached with addView, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.nvp_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NvpSeekBarBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.exo_progress;
      NVPTimeBar timeBar = ViewBindings.findChildViewById(rootView, id);
      if (timeBar == null) {
        break missingId;
      }

      // The cast follows the time-bar lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException only once exo_progress was found.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.videoChapterMarkerGroup;
      VideoChapterMarkerGroup chapterMarkers = ViewBindings.findChildViewById(rootView, id);
      if (chapterMarkers == null) {
        break missingId;
      }

      id = R.id.videoPlayerProgressBar;
      NVPProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new NvpSeekBarBinding((RelativeLayout) rootView, container, chapterMarkers,
          progressBar, timeBar);
    }
    // The message names whichever of the three IDs failed last, because id is reassigned before
    // each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
