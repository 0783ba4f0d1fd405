/*
 * No-op Player.Listener: every callback has an empty body, so registering it changes nothing and a
 * subclass needs to override only the events it handles.
 */
package app.media2;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.PlaybackParameters;

import java.util.List;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class PlayerEventListener implements Player.Listener {
  /**
   * ExoPlayer calls onEvents after the individual callbacks for the same batch, so an override
   * here sees the combined set of events.
   */
  @Override
  public void onEvents(@NonNull Player player, @NonNull Player.Events events) {

  }

  @Override
  public void onPlaybackStateChanged(int playbackState) {

  }

  @Override
  public void onTimelineChanged(@NonNull Timeline timeline, int reason) {

  }

    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

  }

  @Override
  public void onMediaItemTransition(MediaItem mediaItem, int reason) {

  }

    public void onTracksChanged(@NonNull TrackGroupArray trackGroups, @NonNull TrackSelectionArray trackSelections) {

  }

  @Override
  public void onIsLoadingChanged(boolean isLoading) {

  }

  @Override
  public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

  }

  @Override
  public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

  }

  @Override
  public void onIsPlayingChanged(boolean isPlaying) {

  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {

  }

  @Override
  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

  }

  @Override
  public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {

  }

    public void onSeekProcessed() {

  }

    public void onExperimentalSleepingForOffloadChanged(boolean sleepingForOffload) {

  }

    public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {

  }

    public void onStaticMetadataChanged(@NonNull List<Metadata> list) {

  }

  @Override
  public void onPositionDiscontinuity(int reason) {

  }
}
