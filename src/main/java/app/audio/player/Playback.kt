package app.audio.player

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.melvivik.audiobook.data.audio.DLEAudioTrack

/**
 * Positions and durations are in milliseconds. A duration of 0 means no item is playing.
 */
interface Playback {
    /**
     * @return the current state of the playback. One of:
     * [PlaybackStateCompat.STATE_BUFFERING]
     * [PlaybackStateCompat.STATE_FAST_FORWARDING]
     * [PlaybackStateCompat.STATE_NONE]
     * [PlaybackStateCompat.STATE_PAUSED]
     * [PlaybackStateCompat.STATE_PAUSED]
     * [PlaybackStateCompat.STATE_PLAYING]
     * [PlaybackStateCompat.STATE_SKIPPING_TO_NEXT]
     * [PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS]
     * [PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM]
     * [PlaybackStateCompat.STATE_STOPPED]
     */
    val state: Int

    /**
     * @return true if the playback will start playing on its own when it is ready.
     */
    val isReady: Boolean

    /**
     * @return a [MediaMetadataCompat] object for this playback or null if none is
     * available.
     */
    val metadata: MediaMetadataCompat?

    /**
     * @return true if the MediaPlayer is playing, false otherwise.
     */
    val isPlaying: Boolean

    /**
     * @return true if there is a media item available
     */
    val hasTrack: Boolean

    /**
     * Short for Get Position.
     * @return the current position of the current media item
     */
    val position: Long

    /**
     * @return the duration of the current media item or 0 if none is playing
     */
    val duration: Long

    /**
     * @return True if is skipping (fast forwarding or rewinding), false otherwise.
     */
    val isSeeking: Boolean

    /**
     * Pauses playback.
     */
    fun pause()

    /**
     * Stops playback.
     * @return the position at which playback was stopped
     */
    fun stop(): Long

    /**
     * Has a default body, so implementations may skip overriding it; calling it on one that does
     * not override it has no effect.
     */
    fun start(track: DLEAudioTrack, autoPlay: Boolean, isAutoplaystop: Boolean = false){

    }

    /**
     * Also has a default body and may be left unimplemented. startPositionInMillis is in
     * milliseconds, matching position and duration.
     */
    fun startTrackAt(track: DLEAudioTrack, autoPlay: Boolean, startPositionInMillis: Long, isAutoPlayStop: Boolean) {

    }

    /**
     * Starts playback.
     */
    fun play(isAutoplaystop: Boolean = false)

    /**
     * Skip to the next item.
     */
    fun skipToNext()

    /**
     * Skip to the previous item.
     */
    fun skipToPrevious()

    /**
     * The position is absolute within the current item, in milliseconds.
     */
    fun seekTo(position: Long)

    /**
     * @return current playback speed
     */
    val speed: PlaybackSpeed

    /**
     * @param newSpeed set desired speed
     */
    fun setSpeed(newSpeed: PlaybackSpeed)

    fun updateTrack(track: DLEAudioTrack)

    /**
     * Query the playback state and emit state changes to listeners.
     */
    fun refresh()

    fun setPlayDuration(playDurationFlag: Boolean)

    fun setPauseAtEndOfPage(pauseDurationFlag: Boolean)

    fun sendToken(token: Map<String, String>)

    /**
     * @param listener to forward playback updates to
     */
    fun setListener(listener: PlaybackListener?)

    /**
     * @param listener to forward playback updates to
     */
    fun setSecondaryListener(listener: PlaybackListener?)

    /**
     * Release a player's resources.
     */
    fun release2()

    /**
     * Listener for handling changes to the playback.
     */
    interface PlaybackListener {
        fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?)
        fun onMetadataChanged(metadata: MediaMetadataCompat?)
        fun onPlaybackComplete()
        fun onSessionUpdated(metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?)
        // Callers that omit errorCode report 0.
        fun onPlaybackError(e: Throwable?, errorCode: Int = 0)
    }
}
