/*
 * Reports the current playback time for the given page id.
 */
package app.book

interface PlaybackPositionCallback {
    fun onPlaybackTimeUpdated(pageId: String, currentTime: Long)
}
