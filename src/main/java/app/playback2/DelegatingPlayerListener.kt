/*
 * Forwards every AudioPlayerUi call to an optional delegate, so subclasses can override only the
 * callbacks they care about and pass the rest through. When no delegate is given, each call does
 * nothing and onViewLongClick reports false. Arguments go through unchanged, and the class keeps
 * no state besides the delegate reference.
 */
package app.playback2

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import app.audio.player.PlaybackSpeed
import com.dratetia.aquila.media.audio.AudioPlayerUi
import com.dratetia.aquila.media.audio.data.TranscriptItem
import java.util.ArrayList

/**
 * Open so a subclass can intercept chosen calls; an override that still wants the delegate to
 * react must call super, because the delegate field is private.
 */
open class DelegatingPlayerListener(private val delegate: AudioPlayerUi? = null) : AudioPlayerUi {

    /**
     * Passes the media id and start offset on unchanged, so any clamping of seekToMillis is left
     * to the delegate.
     */
    override fun loadMedia(mediaId: String, seekToMillis: Long) {
        delegate?.loadMedia(mediaId, seekToMillis)
    }

    override fun updateProgress(mediaId: String, currentPosition: Long, totalDuration: Long) {
        delegate?.updateProgress(mediaId, currentPosition, totalDuration)
    }

    override fun onMediaIdChanged(mediaId: String) {
        delegate?.onMediaIdChanged(mediaId)
    }

    override fun onError(e: Throwable?) {
        delegate?.onError(e)
    }

    override fun onPlaybackComplete() {
        delegate?.onPlaybackComplete()
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        delegate?.onMetadataChanged(metadata)
    }

    override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
        delegate?.onPlaybackStateChanged(playbackState)
    }

    /**
     * Forwarded as one combined call rather than split into onMetadataChanged and
     * onPlaybackStateChanged, so the delegate receives both values together.
     */
    override fun onPlaybackUpdate(metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {
        delegate?.onPlaybackUpdate(metadata, playbackState)
    }

    override fun onStateChanged(newState: AudioPlayerUi.PlayerMode) {
        delegate?.onStateChanged(newState)
    }

    override fun onViewLongClick(view: View): Boolean {
        // The elvis fallback makes a missing delegate count as an unhandled long click, so the
        // method returns false.
        return delegate?.onViewLongClick(view) ?: false
    }

    override fun setSpeed(speed: PlaybackSpeed) {
        delegate?.setSpeed(speed)
    }

    override fun seekTo(seekToMillis: Long) {
        delegate?.seekTo(seekToMillis)
    }

    /**
     * The list reference itself is handed over, so the delegate and the caller share the same
     * mutable ArrayList.
     */
    override fun setTranscript(transcriptItems: ArrayList<TranscriptItem>) {
        delegate?.setTranscript(transcriptItems)
    }

    override fun toggleTranscript() {
        delegate?.toggleTranscript()
    }

    override fun highlightTranscript(position: Int) {
        delegate?.highlightTranscript(position)
    }

    override fun hideTranscript() {
        delegate?.hideTranscript()
    }

    override fun showTranscript() {
        delegate?.showTranscript()
    }

    override fun setTranscriptVisible(visible: Boolean) {
        delegate?.setTranscriptVisible(visible)
    }

    /**
     * Start and end notifications are relayed one to one, and nothing here enforces an order
     * between them.
     */
    override fun onPlaybackStarted() {
        delegate?.onPlaybackStarted()
    }

    override fun onPlaybackEnded() {
        delegate?.onPlaybackEnded()
    }

    override fun onPlayerReady() {
        delegate?.onPlayerReady()
    }

    override fun onPlayClick() {
        delegate?.onPlayClick()
    }

    override fun onBuffering() {
        delegate?.onBuffering()
    }

    override fun onPlayerDismissed() {
        delegate?.onPlayerDismissed()
    }

    override fun expandPlayer() {
        delegate?.expandPlayer()
    }

    override fun collapsePlayer() {
        delegate?.collapsePlayer()
    }

    override fun setCollapsed(collapsed: Boolean) {
        delegate?.setCollapsed(collapsed)
    }

    override fun showLoading() {
        delegate?.showLoading()
    }

    override fun hideLoading() {
        delegate?.hideLoading()
    }

    override fun showError() {
        delegate?.showError()
    }

    override fun hideControls() {
        delegate?.hideControls()
    }

    override fun showControls() {
        delegate?.showControls()
    }

    override fun setControlsVisible(visible: Boolean) {
        delegate?.setControlsVisible(visible)
    }

    override fun showQueue() {
        delegate?.showQueue()
    }

    override fun hideQueue() {
        delegate?.hideQueue()
    }

    override fun setSpeedVisible(visible: Boolean) {
        delegate?.setSpeedVisible(visible)
    }

}
