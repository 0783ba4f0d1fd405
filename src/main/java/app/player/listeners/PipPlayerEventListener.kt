/*
 * Forwards ExoPlayer callbacks to an EmbeddedPipVideoView, turning playback-state changes into
 * buffering, play, pause and completion calls and passing errors to onError cast to
 * ExoPlaybackException. Track changes reach only the base adapter, so nothing in the view is
 * refreshed.
 */
package app.player.listeners

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.dratetia.aquila.media.novy.pip.EmbeddedPipVideoView
import player.PlayerEventAdapter

class PipPlayerEventListener(private val playerView: EmbeddedPipVideoView) : PlayerEventAdapter() {
    companion object;

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playerView == null) {
            return
        }
        // Idle has no branch and is ignored; READY splits on playWhenReady into play or pause.
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                playerView.onBuffering()
            }
            Player.STATE_READY -> {
                if (playWhenReady) {
                    playerView.onPlay()
                } else {
                    playerView.onPause()
                }
            }
            Player.STATE_ENDED -> {
                // Completion is reported only while playback was meant to continue, so an end
                // reached while paused stays silent.
                if (playWhenReady) {
                    playerView.onComplete()
                }
            }
        }
    }

    override fun onPlayerError(error: com.google.android.exoplayer2.PlaybackException) {
        playerView?.onError(error as ExoPlaybackException)
    }

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
        super.onTracksChanged(trackGroups, trackSelections)
    }

}
