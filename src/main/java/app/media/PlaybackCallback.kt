/*
 * Listener for the state changes, errors, metadata and track completion that LocalPlayback
 * reports.
 */
package app.media

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

interface PlaybackCallback {

    fun onPlaybackStateChanged(state: PlaybackStateCompat?)

    fun onError(e: Throwable?)

    fun onMetadataChanged(metadata: MediaMetadataCompat?)

    fun onCompletion()
}
