/*
 * Player listener base whose subclasses receive a media item's playback position and duration, and
 * are told when it stops.
 */
package chatbot.listeners

import app.playback2.DelegatingPlayerListener

abstract class MediaPlaybackListener : DelegatingPlayerListener() {
    abstract fun updatePlayback(
        mediaId: String,
        mediaIndex: String?,
        currentPosition: Long,
        totalDuration: Long
    )

    abstract fun onMediaStopped(mediaId: String)
}
