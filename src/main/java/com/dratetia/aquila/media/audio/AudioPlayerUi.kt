/*
 * Defines what an audio player view must do. It extends AudioPlayer.Listener so a player can push
 * metadata, state, completion and errors to it. On top of that it adds calls for switching between
 * minimized and expanded modes, showing loading and errors, setting speed, toggling transcript,
 * queue and control visibility, and reporting progress for a given media id.
 */
package com.dratetia.aquila.media.audio

import android.view.View
import com.dratetia.aquila.media.audio.data.TranscriptItem
import app.audio.player.PlaybackSpeed
import java.util.ArrayList

interface AudioPlayerUi : AudioPlayer.Listener {
    /**
     * These are the two modes passed to onStateChanged.
     */
    enum class PlayerMode { MINIMIZED, EXPANDED }

    fun onStateChanged(newState: PlayerMode)
    fun onPlayerReady()
    fun onMediaIdChanged(mediaId: String)
    fun setSpeedVisible(show: Boolean)
    fun setControlsVisible(show: Boolean)
    fun updateProgress(mediaId: String, currentPosition: Long, totalDuration: Long)
    fun showLoading()
    fun hideLoading()
    fun expandPlayer()
    fun collapsePlayer()
    fun setSpeed(newSpeed: PlaybackSpeed)
    fun toggleTranscript()
    /**
     * The transcript position is an Int, while seekTo takes a Long playback position.
     */
    fun highlightTranscript(position: Int)
    fun hideQueue()
    fun showQueue()
    fun seekTo(position: Long)
    fun showError()
    fun onPlayerDismissed()
    fun setTranscript(transcriptItemList: ArrayList<TranscriptItem>)
    /**
     * The start position is in milliseconds, the same unit as AudioPlayer.playTrack.
     */
    fun loadMedia(mediaId: String, startPositionInMillis: Long)
    fun onViewLongClick(view: View): Boolean
    fun showControls()
    fun hideControls()
    fun hideTranscript()
    fun showTranscript()
    fun onPlayClick()
    fun setTranscriptVisible(show: Boolean)
    fun onBuffering()
    fun setCollapsed(collapsed: Boolean)
    fun onPlaybackStarted()
    fun onPlaybackEnded()
}
