/*
 * Relays ExoPlayer events to a VideoPlayerView2. Buffering, ready and ended states call matching
 * view methods, errors pass straight through, and track changes make the view refresh its quality
 * menu after the base handling.
 */
package app.player.listeners

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.dratetia.aquila.media.novy.view.VideoPlayerView2
import player.PlayerEventAdapter

class ViewPlayerEventListener(private val playerView: VideoPlayerView2) : PlayerEventAdapter() {
    companion object

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playerView == null) {
            return
        }
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                playerView.onBuffering()
            }
            Player.STATE_READY -> {
                // In READY, playWhenReady decides between starting playback and the view's pause
                // path; idle has no branch and does nothing.
                if (playWhenReady) {
                    playerView.startPlayback()
                } else {
                    playerView.onActivityPause()
                }
            }
            Player.STATE_ENDED -> {
                // The completion call fires only while play-when-ready is still set.
                if (playWhenReady) {
                    playerView.onPlaybackCompleted()
                }
            }
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        playerView?.onPlayerError(error)
    }

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
        super.onTracksChanged(trackGroups, trackSelections)
        // Called after the base adapter has handled the new tracks.
        playerView?.refreshVideoQualityMenu()
    }
}
