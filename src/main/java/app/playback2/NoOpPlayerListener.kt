/*
 * Implements every AudioPlayer.Listener callback with an empty body, giving an open base class.
 * Subclasses extend it to handle only the events they need, and all other events are ignored.
 */
package app.playback2

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.dratetia.aquila.media.audio.AudioPlayer

open class NoOpPlayerListener : AudioPlayer.Listener {
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        // noop
    }

    override fun onPlaybackUpdate(metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {
        // noop
    }

    override fun onError(e: Throwable?) {
        // noop
    }

    override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
        // noop
    }

    override fun onPlaybackComplete() {
        // noop
    }
}
