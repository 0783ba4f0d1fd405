package com.dratetia.aquila.media.audio

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.audio.player.PlaybackSpeed

/**
 * Controls audio playback and reports its events to listeners.
 */
interface AudioPlayer {

    val repeatMode: Int
    fun getMetadata(): MediaMetadataCompat?
    val currentPosition: Long
    val duration: Long
    val isPlaying: Boolean
    val playbackSpeed: PlaybackSpeed
    fun setPlaybackSpeed(speed: PlaybackSpeed)

    fun prepare()

    fun play()

    /**
     * By default this only resets; the media id is ignored unless an implementation overrides it.
     */
    fun prepareFromMediaId(mediaId: String) {
        release3()
    }

    fun pause()

    fun resume()

    fun seekTo(position: Long)

    fun fastForward()

    fun skipToNext()

    fun stop(): Long

    fun release3()

    /**
     * Sends the current metadata and state to the listeners again (a view that has just been
     * given this player calls it).
     */
    fun refresh() {
    }

    /**
     * setTrack and playTrack do nothing by default, so an implementation that does not override
     * them ignores the track.
     */
    fun setTrack(
        track: Track,
        autoPlay: Boolean,
    ) {
    }

    fun playTrack(
        track: Track,
        autoPlay: Boolean,
        startPositionInMillis: Long,
    ) {
    }

    /**
     * Both methods accept a null listener.
     */
    fun addListener(listener: Listener?)
    fun removeListener(listener: Listener?)

    /**
     * Interface for listening to player events such as metadata and state changes.
     */
    interface Listener {

        fun onPlaybackUpdate(
            metadata: MediaMetadataCompat?,
            playbackState: PlaybackStateCompat?,
        )

        fun onMetadataChanged(metadata: MediaMetadataCompat?)

        fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?)

        fun onPlaybackComplete()

        fun onError(e: Throwable?)
    }
}
