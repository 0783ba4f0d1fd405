/*
 * Forwards each player control call and playback listener event, with its arguments as received,
 * to one optional PlayerControls fixed at construction. The delegate is private and never swapped,
 * so a subclass that overrides an event and still wants the delegate to hear it must call super.
 */
package app.audio.player

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import app.analytics2.InteractionAction

/**
 * Hands every player control and playback event on to [delegate] unchanged; without a delegate
 * each call does nothing and hitTest answers false. Open, so a user overrides the events it
 * follows (EmbeddedAudioPlayer) and lets the rest pass through.
 */
open class DelegatingPlaybackCallback(private val delegate: PlayerControls? = null) : PlayerControls {
    override fun setPanelState(newState: PlayerControls.PanelState) { delegate?.setPanelState(newState) }
    override fun onExpand() { delegate?.onExpand() }
    override fun onMinimize() { delegate?.onMinimize() }
    override fun onClose() { delegate?.onClose() }
    override fun setCollapsed(collapsed: Boolean) { delegate?.setCollapsed(collapsed) }
    override fun onShuffle() { delegate?.onShuffle() }
    override fun onRepeat() { delegate?.onRepeat() }
    /**
     * locationInApp may be null and is passed on as null; the start position is not checked or
     * clamped here.
     */
    override fun onTrackSelected(mediaId: String, startPositionInMillis: Long, locationInApp: String?) {
        delegate?.onTrackSelected(mediaId, startPositionInMillis, locationInApp)
    }
    override fun onPlayMedia(mediaId: String, currentPosition: Long, totalDuration: Long) {
        delegate?.onPlayMedia(mediaId, currentPosition, totalDuration)
    }
    override fun onPlay(locationInApp: String?) { delegate?.onPlay(locationInApp) }
    override fun onPause(locationInApp: String?) { delegate?.onPause(locationInApp) }
    override fun onStop() { delegate?.onStop() }
    override fun onSpeedChange(newSpeed: PlaybackSpeed) { delegate?.onSpeedChange(newSpeed) }
    override fun onSkipNext() { delegate?.onSkipNext() }
    override fun onSkipPrevious() { delegate?.onSkipPrevious() }
    /**
     * A null forwardDuration is passed on unchanged; this class never picks between it and
     * skipByOption, so the delegate does.
     */
    override fun onFastForward(locationInApp: String?, forwardDuration: Long?, skipByOption: SkipOption) {
        delegate?.onFastForward(locationInApp, forwardDuration, skipByOption)
    }
    override fun onRewind(locationInApp: String?, rewindDuration: Long?, skipByOption: SkipOption) {
        delegate?.onRewind(locationInApp, rewindDuration, skipByOption)
    }
    /**
     * seekState reaches the delegate as the same InteractionAction value the caller gave, next to
     * the position and seek duration.
     */
    override fun onSeek(position: Long, seekDuration: Long, seekState: InteractionAction, locationInApp: String?) {
        delegate?.onSeek(position, seekDuration, seekState, locationInApp)
    }
    /**
     * With no delegate the elvis falls back to false, so no view counts as hit.
     */
    override fun hitTest(view: View): Boolean = delegate?.hitTest(view) ?: false
    /**
     * The playback listener events use the same null-safe forwarding as the controls, so they are
     * dropped when there is no delegate.
     */
    override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) { delegate?.onPlaybackStateChanged(playbackState) }
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) { delegate?.onMetadataChanged(metadata) }
    override fun onPlaybackComplete() { delegate?.onPlaybackComplete() }
    override fun onSessionUpdated(metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {
        delegate?.onSessionUpdated(metadata, playbackState)
    }
    /**
     * The error code and a possibly null throwable go on unchanged.
     */
    override fun onPlaybackError(e: Throwable?, errorCode: Int) { delegate?.onPlaybackError(e, errorCode) }
}
