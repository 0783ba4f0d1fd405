/*
 * Binds a RelativeLayout that holds a chapter-marker group, a progress bar of type
 * VideoPlayerProgressBar and a time bar of type VideoPlayerTimeBar. inflate creates it from
 * R.layout.video_seek_bar and passes the root to bind. bind finds the time bar, the markers and
 * the progress bar in that order and hands them to the private constructor, with the root doubling
 * as container.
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
import com.dratetia.aquila.media.video.widget.VideoPlayerProgressBar;
import com.dratetia.aquila.media.video.widget.VideoPlayerTimeBar;

public final class VideoSeekBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  /**
   * Filled from R.id.videoChapterMarkerGroup; the constructor parameter for it is named
   * chapterMarkers.
   */
  @NonNull
  public final VideoChapterMarkerGroup videoChapterMarkerGroup;

  @NonNull
  public final VideoPlayerProgressBar progressBar;

  /**
   * Bound to R.id.exo_progress, the same ID that NvpSeekBarBinding reads as NVPTimeBar; a view of
   * another class under that ID fails with ClassCastException in bind.
   */
  @NonNull
  public final VideoPlayerTimeBar timeBar;

  private VideoSeekBarBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull VideoChapterMarkerGroup chapterMarkers, @NonNull VideoPlayerProgressBar progressBar,
      @NonNull VideoPlayerTimeBar timeBar) {
    this.rootView = rootView;
    this.container = container;
    this.videoChapterMarkerGroup = chapterMarkers;
    this.progressBar = progressBar;
    this.timeBar = timeBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added with addView only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.video_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoSeekBarBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.exo_progress;
      VideoPlayerTimeBar timeBar = ViewBindings.findChildViewById(rootView, id);
      if (timeBar == null) {
        break missingId;
      }

      // The cast follows the time-bar lookup, so a root that is not a RelativeLayout throws
      // ClassCastException only once exo_progress was found.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.videoChapterMarkerGroup;
      VideoChapterMarkerGroup chapterMarkers = ViewBindings.findChildViewById(rootView, id);
      if (chapterMarkers == null) {
        break missingId;
      }

      id = R.id.videoPlayerProgressBar;
      VideoPlayerProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new VideoSeekBarBinding((RelativeLayout) rootView, container, chapterMarkers,
          progressBar, timeBar);
    }
    // Example: with the progress bar absent, the first two lookups pass, id is left at
    // R.id.videoPlayerProgressBar, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
