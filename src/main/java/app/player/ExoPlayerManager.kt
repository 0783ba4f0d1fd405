/*
 * Keeps one process-wide ExoPlayer with a tag and a release listener, so screens share one player.
 * getPlayer builds it on first use, and release tears it down for the next getPlayer to rebuild.
 */
package app.player

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ExoPlayer

object ExoPlayerManager {

    private var player: ExoPlayer? = null
    private var tag: String? = null
    private var listener: PlayerControlListener? = null

    // Player
    private fun createPlayer(context: Context, trackSelector: DefaultTrackSelector): ExoPlayer {
        return ExoPlayer.Builder(context).setTrackSelector(trackSelector).build()
    }

    /**
     * Creation is double-checked under the object's lock. It returns null if no player exists and
     * trackSelector is null. Once built, later trackSelector arguments are ignored.
     */
    fun getPlayer(context: Context, trackSelector: DefaultTrackSelector?): ExoPlayer? {
        return player ?: run {
            synchronized(this) {
                player ?: run {
                    return if (trackSelector != null) {
                        createPlayer(context, trackSelector).also {
                            player = it
                        }
                    } else null
                }
            }
        }
    }

    // Tag
    fun getTag(): String? {
        return tag
    }

    fun setTag(tag: String?) {
        this.tag = tag
    }

    // Listener
    fun setListener(callback: PlayerControlListener) {
        listener = callback
    }

    // State
    fun getPlaybackState(): Int? = player?.playbackState
    fun pause() {
        player?.playWhenReady = false
    }

    fun stop() {
        player?.stop()
    }

    fun isPlaying(): Boolean? = player?.isPlaying
    /**
     * The listener is told before the player is released. Nulling player and tag lets getPlayer
     * build anew, and the listener remains set.
     */
    fun release() {
        listener?.onPlayerReleased()
        player?.release()
        tag = null
        player = null
    }
}
