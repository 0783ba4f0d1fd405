/*
 * Gives empty bodies for four PlaybackCallback methods, so an open subclass can override just the
 * playback events it needs.
 */
package app.media

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

open class MediaSessionCallbackStub : PlaybackCallback {
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {}
    override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {}
    override fun onError(e: Throwable?) {}
    override fun onCompletion() {}
}
