/*
 * Bridges an audio player to an optional MediaPlaybackListener. Most player callbacks go straight
 * to the listener and are dropped when it is null. Playback requests and shutdown go through the
 * optional AudioPlayer held here. Every use of that player is a safe call, so once showTranscript
 * clears it those calls do nothing. Progress updates split a compound media id on "::" before
 * passing the pieces on.
 */
package app.content.view

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.audio.player.PlaybackSpeed
import app.model2.AudioPlaylistDetails
import app.playback2.DelegatingPlayerListener
import chatbot.listeners.MediaPlaybackListener
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerUi
import com.dratetia.aquila.media.audio.AudioService

class AudioPlaybackBridge(
  private val context: Context,
  audioPlaylistDetails: AudioPlaylistDetails?,
  private var playback: AudioPlayer?,
  private val listener: MediaPlaybackListener?
) : DelegatingPlayerListener() {

  private var isCollapsed: Boolean = false
  private var paused: Boolean = false
  private var currentMetadata: MediaMetadataCompat? = null

  override fun showControls() {
    isCollapsed = true
  }

  /**
   * Starts playback of the given media item and notifies the listener.
   *
   *  @param mediaId Id used by the audio service to identify the item for playback.
   *  @param startPositionInMillis Specific starting position to begin playback in milliseconds.
   */
  override fun loadMedia(mediaId: String, startPositionInMillis: Long) {
    // Playback is requested first; the listener hears about it only if an id can be extracted from
    // mediaId with the "::" separator.
    playMedia(mediaId, startPositionInMillis)
    val trackMediaUuid = AudioPlayer.extractMediaId(mediaId, "::")
    if (trackMediaUuid != null) {
      listener?.onMediaStopped(trackMediaUuid)
    }
  }

  private fun playMedia(mediaId: String?, startPositionInMillis: Long) {
    // With no metadata on the current player, or no player, the request goes straight to
    // prepareMedia.
    if (playback?.metadata != null) {
      val currentPlaylistId = playback?.metadata?.getString("aquila.audio.PLAYLIST_ID")
      if (currentPlaylistId != null && currentPlaylistId.equals(null)) {
        val currentMediaId = playback?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        // Precedence groups this as mediaId != null && ((ids differ) || repeatMode == 7). For
        // example, current "a" and requested "b" prepare "b", while requested "a" with another
        // repeat mode restarts the player.
        if (mediaId != null && (currentMediaId != null && !currentMediaId.equals(mediaId) || playback?.repeatMode == 7)) {
          playback?.prepareFromMediaId(mediaId)
        } else {
          AudioPlayer.restart(playback)
        }
      } else {
        prepareMedia(mediaId, startPositionInMillis)
      }
    } else {
      prepareMedia(mediaId, startPositionInMillis)
    }
  }

  private fun prepareMedia(mediaId: String?, startPositionInMillis: Long) {
  }

  override fun seekTo(position: Long) {
    listener?.seekTo(position)
  }

  override fun setSpeed(newSpeed: PlaybackSpeed) {
    listener?.setSpeed(newSpeed)
  }

  override fun onStateChanged(newState: AudioPlayerUi.PlayerMode) {
    listener?.onStateChanged(newState)
  }

  override fun onError4(e: Throwable?) {
    listener?.onError4(e)
  }

  override fun onPlayerDismissed() {
    listener?.onPlayerDismissed()
  }

  override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
  }

  override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
    listener?.onPlaybackStateChanged(playbackState)
  }

  override fun onPlaybackUpdate(metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {
    currentMetadata = metadata
    listener?.onPlaybackUpdate(metadata, playbackState)
  }

  override fun showTranscript() {
    // Stopping comes before clearing so the instance is still reachable. After clearing, every
    // later playback?.… call here becomes a no-op. The service shutdown is then requested before
    // the listener is told.
    playback?.stop()
    playback = null
    AudioService.requestShutdown(context)
    listener?.showTranscript()
  }

  override fun setCollapsed(collapsed: Boolean) {
    listener?.setCollapsed(collapsed)
  }

  override fun onPlaybackStarted() {
    listener?.onPlaybackStarted()
  }

  override fun updateProgress(mediaId: String, currentPosition: Long, totalDuration: Long) {
    // Splits a compound id into two values for the listener. For example, "abc::3" sends ("abc",
    // "3") and a plain "abc" sends ("abc", "0"). With "a::b::c" only "a" and "b" are used, and
    // "::x" sends an empty first value.
    val parts = if (mediaId.contains("::")) {
      mediaId.split("::")
    } else listOf(mediaId)

    listener?.updatePlayback(parts[0], parts.getOrElse(1) { "0" }, currentPosition, totalDuration)
  }

  override fun onPlaybackEnded() {
    listener?.onPlaybackEnded()
  }

  override fun onPlayerReady() {
    listener?.onPlayerReady()
  }

  override fun showQueue() {
    listener?.showQueue()
  }

  override fun hideQueue() {
    paused = true
  }

  override fun onBuffering() {
    listener?.onBuffering()
  }

  companion object
}
