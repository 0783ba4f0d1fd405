package app.audio.player

import android.view.View
import app.analytics2.InteractionAction

/**
 * Extends Playback.PlaybackListener, so every controls implementation also receives the state,
 * metadata, completion, session and error callbacks.
 */
interface PlayerControls : Playback.PlaybackListener {
    /**
     * Toggles the controller panel between minimized and expanded.
     * @param newState the new state
     */
    fun setPanelState(newState: PanelState)

    /**
     * Opens the player stage.
     */
    fun onExpand()

    /**
     * Closes the player stage.
     */
    fun onMinimize()

    /**
     * Closes the player
     */
    fun onClose()

    /**
     * Switch player between collapsed and expanded view
     */
    fun setCollapsed(collapsed: Boolean)

    /**
     * Toggles shuffle mode.
     */
    fun onShuffle()

    /**
     * Toggles repeat mode
     */
    fun onRepeat()

    /**
     * Setup track state of a chapter from the playlist and start playback at the give position.
     * @param mediaId track to play
     * @param startPositionInMillis position track from where to start
     * @param locationInApp - the location from which Play interaction is triggered
     */
    fun onTrackSelected(mediaId: String, startPositionInMillis: Long, locationInApp: String? = "Playlist")

    /**
     * Setup track state of a chapter from the playlist without start playback.
     * @param mediaId track to play
     * @param currentPosition position track from where to start previously pause track
     * @param totalDuration current playing track total duration
     */
    fun onPlayMedia(mediaId: String, currentPosition: Long, totalDuration: Long)

    /**
     * User clicked to make the player start playback.
     * @param locationInApp - the location from which Play interaction is triggered
     */
    fun onPlay(locationInApp: String? = "")

    /**
     * User clicked to make the player pause playback.
     * @param locationInApp - the location from which Pause interaction is triggered
     */
    fun onPause(locationInApp: String? = "")

    /**
     * User clicked to make the player stop playback.
     */
    fun onStop()

    /**
     * User clicked to make the player change playback speed.
     */
    fun onSpeedChange(newSpeed: PlaybackSpeed)

    /**
     * User clicked to make the player skip to next track.
     */
    fun onSkipNext()

    /**
     * User clicked to make the player skip to previous track.
     */
    fun onSkipPrevious()

    /**
     * User clicked to make the player skip to later point in time.
     * @param locationInApp - the location from which FastForward interaction is triggered
     * @param forwardDuration - Use this duration per trigger
     * @param skipByOption - fast forward on this metric [SkipOption]
     */
    fun onFastForward(locationInApp: String? = "", forwardDuration: Long? = 0, skipByOption: SkipOption = SkipOption.PARAGRAPH)

    /**
     * User clicked to make the player skip to earlier point in time.
     * @param locationInApp - the location from which Rewind interaction is triggered
     * @param rewindDuration - Use this duration per trigger
     * @param skipByOption - rewind on this metric [SkipOption]
     */
    fun onRewind(locationInApp: String? = "", rewindDuration: Long? = 0, skipByOption: SkipOption = SkipOption.PARAGRAPH)

    /**
     * User clicked to make the player seek the track to a new point in time.
     * @param position - new position in millis
     * @param seekDuration - seek duration between last and current position track seek operation
     * @param seekState - seek with position bar [InteractionAction]
     * @param locationInApp - the location from which Play interaction is triggered
     */
    fun onSeek(position: Long, seekDuration: Long, seekState: InteractionAction, locationInApp: String? = "")

    /**
     * Check if the hit point is inside the view or not.
     * @param view the view to check.
     * @return *true* if the hit point is inside teh view, otherwise *false*.
     */
    fun hitTest(view: View): Boolean

    /**
     * This two-value panel state is set through setPanelState, separately from the Boolean passed
     * to setCollapsed.
     */
    enum class PanelState {
        MINIMIZED,
        EXPANDED
    }
}
