/*
 * Gives ExoPlayer listeners a base class with no-op bodies for playback state, loading, position,
 * timeline, track, metadata, media item and offload events. An instance is registered with the
 * player, and a subclass supplies the behavior it needs.
 */
package player;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.PlaybackParameters;

import java.util.List;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Every Player.Listener callback is an empty override, so a subclass overrides only the events it
 * handles and all others are ignored.
 */
public class PlayerEventAdapter implements Player.Listener {
    public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) { }
    public void onExperimentalSleepingForOffloadChanged(boolean sleepingForOffload) { }
    @Override public void onIsLoadingChanged(boolean isLoading) { }
    @Override public void onIsPlayingChanged(boolean isPlaying) { }
    @Override public void onLoadingChanged(boolean isLoading) { }
    @Override public void onMediaItemTransition(MediaItem mediaItem, int reason) { }
    @Override public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) { }
    @Override public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) { }
    @Override public void onPlaybackStateChanged(int playbackState) {}
    @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) { }
    @Override public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) { }
    @Override public void onPositionDiscontinuity(int reason) {}
    @Override public void onRepeatModeChanged(int repeatMode) {}
    public void onSeekProcessed() { }
    @Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
    public void onStaticMetadataChanged(@NonNull List<Metadata> metadataList) {}
    @Override public void onTimelineChanged(@NonNull Timeline timeline, int reason) {}
    public void onTracksChanged(@NonNull TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
    /**
     * A subclass that reacts to several related changes together can override this single callback
     * and inspect the Events set, instead of overriding each individual method.
     */
    @Override public void onEvents(@NonNull Player player, @NonNull Player.Events events) {}
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}
}
