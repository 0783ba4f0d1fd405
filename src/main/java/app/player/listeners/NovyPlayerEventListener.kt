/*
 * Translates ExoPlayer callbacks into calls on a VideoPlayerView3. Playback-state changes become
 * buffering, play, pause or ended notifications, errors are handed over as ExoPlaybackException,
 * and track changes ask the view to rebuild its quality options.
 */
package app.player.listeners

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.dratetia.aquila.media.novy.view.VideoPlayerView3
import player.PlayerEventAdapter

class NovyPlayerEventListener(private val playerView: VideoPlayerView3) :
    PlayerEventAdapter() {
    companion object;

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playerView == null) {
            return
        }
        // STATE_IDLE has no branch, so moving to idle calls nothing on the view.
        when (playbackState) {
            Player.STATE_ENDED -> {
                // The end is reported only while play-when-ready is set; reaching the end while
                // paused is ignored.
                if (playWhenReady) {
                    playerView.onPlaybackEnded()
                }
            }
            Player.STATE_BUFFERING -> {
                playerView.onBufferingStarted()
            }
            Player.STATE_READY -> {
                // READY with playWhenReady true means media is playing, while false means it is
                // loaded but held, so one state drives both calls.
                if (playWhenReady) {
                    playerView.handlePlay()
                } else {
                    playerView.handlePause()
                }
            }
        }
    }

    override fun onPlayerError(error: com.google.android.exoplayer2.PlaybackException) {
        playerView?.onPlaybackError(error as ExoPlaybackException)
    }

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
        super.onTracksChanged(trackGroups, trackSelections)
        // Runs after the base handling, once the new track groups are known.
        playerView?.prepareQualityOptions()
    }
}
