package app.audio.player

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/** A playback listener that ignores every update; its users override the ones they follow. */
open class NoOpPlaybackCallback : Playback.PlaybackListener {
    override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {}
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {}
    override fun onPlaybackComplete() {}
    override fun onSessionUpdated(metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {}
    override fun onPlaybackError(e: Throwable?, errorCode: Int) {}
}
