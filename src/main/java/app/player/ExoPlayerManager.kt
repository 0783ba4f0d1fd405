package app.player

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.y0_2

object ExoPlayerManager {

    private var player: y0_2? = null
    private var tag: String? = null
    private var listener: PlayerControlListener? = null

    // Player
    private fun createPlayer(context: Context, trackSelector: DefaultTrackSelector): y0_2 {
        return y0_2.b_2(context).z(trackSelector).w()
    }

    /**
     * Double-checked creation. An existing player is returned even when trackSelector is null.
     * With no player yet, a null trackSelector returns null and creates nothing.
     */
    fun getPlayer(context: Context, trackSelector: DefaultTrackSelector?): y0_2? {
        return player ?: run {
            synchronized(this) {
                player ?: run {
                    // This return leaves getPlayer directly, with the new player or with null.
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
    fun getPlaybackState(): Int? = player?.b()
    fun pause() {
        player?.w(false)
    }

    fun stop() {
        player?.i0()
    }

    fun isPlaying(): Boolean? = player?.j ()
    /**
     * The listener is told before the player is torn down. Clearing tag and player lets the next
     * getPlayer build a fresh one.
     */
    fun release() {
        listener?.onRelease()
        player?.V0()
        tag = null
        player = null
    }
}
