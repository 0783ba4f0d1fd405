/*
 * Declares callbacks to hand over a local playback and seek within it.
 */
package app.callbacks

import com.dratetia.aquila.media.audio.LocalPlayback

interface PlaybackListener {
    fun setPlayback(localPlayback: LocalPlayback)
    fun seekTo(position: Int)

}
