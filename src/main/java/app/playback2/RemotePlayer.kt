/*
 * Controls playback held by AudioService through a media browser connection and a
 * MediaControllerCompat attached to the hosting activity, and relays controller callbacks to up to
 * two listeners. The activity lifecycle sets the order of work: ON_CREATE builds the browser,
 * ON_START connects it, the connection callback installs the controller and pushes a first update,
 * and ON_STOP unregisters and disconnects. Cached metadata and playback state feed the position,
 * duration and speed getters. When dedicated, commands, getters and notifications all depend on
 * the session's current playlist matching playlistId.
 */
package app.playback2

import android.content.ComponentName
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.audio.player.PlaybackSpeed
import app.log.Logger
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioService

class RemotePlayer(private val activity: AppCompatActivity,
                   private val playlistId: String,
                   private val dedicated: Boolean) : AudioPlayer, LifecycleObserver {
    /**
     * Two fixed slots rather than a list. Each callback notifies the primary listener first, then
     * the secondary one, and either slot may be null.
     */
    private var primaryListener: AudioPlayer.Listener? = null
    private var secondaryListener: AudioPlayer.Listener? = null

    /**
     * Read from the activity on every access, so it is null until onConnected calls
     * setMediaController, and transport calls are skipped until then.
     */
    private val mediaController get() = MediaControllerCompat.getMediaController(activity)
    private val transportControls get() = mediaController?.transportControls
    /**
     * Assigned in onActivityCreate. prepare and the start and stop hooks read it, so calling them
     * before ON_CREATE throws UninitializedPropertyAccessException.
     */
    private lateinit var mediaBrowser: MediaBrowserCompat
    private var metadata: MediaMetadataCompat? = null
    private var playbackState: PlaybackStateCompat? = null
    private var speed = PlaybackSpeed.NORMAL

    // A dedicated player only controls the session while its own playlist is loaded.
    private val isPlaylistSessionActive: Boolean
        get() = when {
            // Before any metadata arrives, the lookup yields null, which never equals playlistId,
            // so a dedicated player stays inactive until the session reports its playlist.
            dedicated -> playlistId == metadata?.getString("aquila.audio.PLAYLIST_ID")
            else -> true
        }

    init {
        activity.lifecycle.addObserver(this)
    }

    private val controllerCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {

        override fun onMetadataChanged(newMetadata: MediaMetadataCompat?) {
            updateMetadata(newMetadata, true)
        }

        override fun onPlaybackStateChanged(newPlaybackState: PlaybackStateCompat?) {
            playbackState = newPlaybackState

            if (isPlaylistSessionActive) {
                primaryListener?.onPlaybackStateChanged(newPlaybackState)
                secondaryListener?.onPlaybackStateChanged(newPlaybackState)
            }

            // The end of the playlist is signalled by a STOPPED state whose extras carry the EOP
            // flag set to true; a plain stop without that flag reports only the state change.
            if (newPlaybackState?.state == PlaybackStateCompat.STATE_STOPPED && newPlaybackState.extras?.getBoolean("aquila.audio.PLAYBACK_STATE_EXTRA_EOP") == true && isPlaylistSessionActive) {
                primaryListener?.onPlaybackComplete()
                secondaryListener?.onPlaybackComplete()
            }
        }
    }

    /**
     * Caches the metadata in every case, but refreshes speed and notifies listeners only when the
     * metadata belongs to this playlist. onConnected passes notify as false because it sends a
     * combined onPlaybackUpdate instead.
     */
    private fun updateMetadata(newMetadata: MediaMetadataCompat?, notify: Boolean = false) {
        this.metadata = newMetadata
        if (isPlaylistSessionActive) {
            // getLong yields 0 for an absent key, so the NORMAL fallback applies only when
            // metadata itself is null.
            this.speed = PlaybackSpeed.findById(this.metadata?.getLong("aquila.audio.SPEED")?.toInt()
                    ?: PlaybackSpeed.NORMAL.getId())
            if (notify) {
                primaryListener?.onMetadataChanged(newMetadata)
                secondaryListener?.onMetadataChanged(newMetadata)
            }
        }
    }

    override val duration: Long
        get() = if (isPlaylistSessionActive) metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                ?: 0L else 0L
    override val repeatMode: Int
        get() = if (isPlaylistSessionActive) playbackState?.state ?: 0 else 0
    /**
     * Extrapolates while playing. With position 10000 ms last updated at elapsed time 5000, a read
     * at 7000 with speed 1.5 returns 10000 + 2000 × 1.5 = 13000. When not playing it returns the
     * stored position, and with no cached state it returns 0.
     */
    override val currentPosition: Long
        get() {
            if (!isPlaylistSessionActive) {
                return 0L
            }
            val playbackState = playbackState
            var position = 0L
            if (playbackState != null) {
                if (isPlaying) {
                    val timeDiff = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                    val currPosition: Long = playbackState.position
                    position = (currPosition + timeDiff * playbackState.playbackSpeed).toLong()
                } else {
                    position = playbackState.position
                }
            }
            return position
        }
    /**
     * Compares the state code exposed by repeatMode with STATE_PLAYING, so buffering or paused
     * states read as not playing.
     */
    override val isPlaying: Boolean
        get() = isPlaylistSessionActive && repeatMode == PlaybackStateCompat.STATE_PLAYING
    override val playbackSpeed: PlaybackSpeed
        get() = if (isPlaylistSessionActive) this.speed else PlaybackSpeed.NORMAL

    override fun getMetadata(): MediaMetadataCompat? {
        return if (isPlaylistSessionActive) metadata else null
    }

    override fun prepare() {
        // Replays cached values only once the browser is connected and metadata exists, so a call
        // before onConnected does nothing.
        if (mediaBrowser.isConnected && metadata != null && isPlaylistSessionActive) {
            primaryListener?.onPlaybackUpdate(metadata, playbackState)
            secondaryListener?.onPlaybackUpdate(metadata, playbackState)
        }
    }

    override fun prepareFromMediaId(mediaId: String) {
        if (isPlaylistSessionActive) {
            transportControls?.playFromMediaId(mediaId, null)
        }
    }

    override fun play() {
        if (isPlaylistSessionActive) {
            transportControls?.play()
        }
    }

    override fun resume() {
        if (isPlaylistSessionActive) {
            transportControls?.play()
        }
    }

    override fun seekTo(msec: Long) {
        if (isPlaylistSessionActive) {
            transportControls?.seekTo(msec)
        }
    }

    override fun setPlaybackSpeed(speed: PlaybackSpeed) {
        // Stored even when the session is inactive, but playbackSpeed reports NORMAL until the
        // playlist matches, and the next matching metadata overwrites it with the session's value.
        this.speed = speed
        if (isPlaylistSessionActive && mediaController != null) {
            sendSpeedCommand(speed)
        }
    }

    override fun stop(): Long {
        var currentPosition = 0L
        if (isPlaylistSessionActive) {
            currentPosition = this.currentPosition
            pause()
        }
        return currentPosition
    }

    override fun pause() {
        if (isPlaylistSessionActive) {
            transportControls?.pause()
        }
    }

    override fun skipToNext() {
        if (isPlaylistSessionActive) {
            transportControls?.skipToNext()
        }
    }

    override fun fastForward() {
        if (isPlaylistSessionActive) {
            transportControls?.fastForward()
        }
    }

    override fun release3() {
        if (isPlaylistSessionActive) {
            // Sends the stored speed again before stopping; the whole step is skipped when no
            // controller is attached.
            mediaController?.let {
                sendSpeedCommand(speed)
                it.transportControls.stop()
            }
        }
    }

    override fun refresh() {
        if (isPlaylistSessionActive) {
            primaryListener?.onPlaybackUpdate(metadata, playbackState)
            secondaryListener?.onPlaybackUpdate(metadata, playbackState)
        }
    }

    override fun addListener(listener: AudioPlayer.Listener?) {
        // Overwrites the single secondary slot, so a second call drops the first listener.
        this.secondaryListener = listener
    }

    override fun removeListener(listener: AudioPlayer.Listener?) {
        // Stores the argument in the primary slot, which is notified before the secondary one.
        this.primaryListener = listener
    }

    /**
     * Sends the PlaybackSpeed as a Serializable extra under the speed key with the change-speed
     * custom action; nothing is sent when there is no controller.
     */
    private fun sendSpeedCommand(speed: PlaybackSpeed) {
        transportControls?.let {
            val extras = Bundle()
            extras.putSerializable("aquila.audio.PARAM_SPEED", speed)
            it.sendCustomAction("aquila.audio.CMD_CHANGE_SPEED", extras)
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        mediaBrowser = MediaBrowserCompat(activity,
                ComponentName(activity, AudioService::class.java),
                object : MediaBrowserCompat.ConnectionCallback() {
                    override fun onConnected() {
                        try {
                            Logger.debug(_TAG, "Connected to media session")
                            // The connection can complete after the activity has stopped. In that
                            // case the controller is not installed and no callback is registered.
                            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                                val token = mediaBrowser.sessionToken
                                val mediaController = MediaControllerCompat(activity, token)
                                MediaControllerCompat.setMediaController(activity, mediaController)
                                mediaController.registerCallback(controllerCallback)
                                updateMetadata(mediaController.metadata)
                                playbackState = mediaController.playbackState
                                if (isPlaylistSessionActive) {
                                    primaryListener?.onPlaybackUpdate(metadata, playbackState)
                                    secondaryListener?.onPlaybackUpdate(metadata, playbackState)
                                }
                            }
                        } catch (e: Exception) {
                            Logger.errorWithThrowable(_TAG, "Exception.onConnected: ", e)
                        }
                    }
                }, null
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityStart() {
        try {
            // Connects only when not already connected, because connecting a browser that is not
            // disconnected throws IllegalStateException, which is also caught below.
            if (!mediaBrowser.isConnected) {
                mediaBrowser.connect()
            }
        } catch (e: IllegalStateException) {
            Logger.errorWithThrowable(_TAG, "Exception on Connecting: ", e)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        // Unregisters before disconnecting so that no callback reaches listeners after stop; the
        // controller stays set on the activity.
        mediaController?.unregisterCallback(controllerCallback)
        mediaBrowser.disconnect()
    }

    companion object {
        private const val _TAG = "RemotePlayback"
    }
}
