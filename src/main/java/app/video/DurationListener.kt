/*
 * Callback interface that receives a video's duration as a Long.
 */
package app.video

interface DurationListener {
    fun onDurationReceived(getDurationOfVideo: Long)
}
