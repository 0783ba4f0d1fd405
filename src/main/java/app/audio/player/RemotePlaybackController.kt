/*
 * Drives playback that runs in the DLEAudioService media session, so the app never touches a
 * player directly. Activity lifecycle events manage the connection: ON_CREATE builds the browser,
 * ON_START connects, and onConnected attaches a MediaControllerCompat and loads the current
 * metadata and state. ON_STOP detaches and disconnects. Session callbacks cache metadata, state
 * and speed here, and the getters read that cache. Commands go out as transport controls or custom
 * actions. A dedicated instance stays silent and returns defaults unless the session's metadata
 * names its own playlist id.
 */
package app.audio.player

import android.content.ComponentName
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.audio.player.Playback.PlaybackListener
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import com.melvivik.audiobook.media.service.DLEAudioService

/**
 * With dedicated set to false, every command and event passes through whatever the session is
 * playing. With it set to true, they pass only for playlistId.
 */
class RemotePlaybackController(private val activity: AppCompatActivity, private val playlistId: String, private val dedicated: Boolean) : Playback, LifecycleObserver {
    /**
     * Assigned in onActivityCreate. refresh, onActivityStart and onActivityStop all read it, so
     * calling them before ON_CREATE throws.
     */
    private lateinit var mediaBrowser: MediaBrowserCompat
    private var primaryListener: PlaybackListener? = null
    private var secondaryListener: PlaybackListener? = null
    private var currentMetadata: MediaMetadataCompat? = null
    private var playbackState: PlaybackStateCompat? = null
    /**
     * Set by updateTrack and cleared by prepareMedia and play. hasTrack reads only this field, not
     * the session.
     */
    private var currentTrack: DLEAudioTrack? = null
    /**
     * Overwritten from session metadata in applyMetadata, or by setSpeed even while inactive.
     */
    private var currentSpeed = PlaybackSpeed.NORMAL

    init {
        // addObserver also replays the lifecycle events the activity has already passed, so the
        // browser is built even when this object is created after onCreate.
        activity.lifecycle.addObserver(this)
    }

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(newMetadata: MediaMetadataCompat?) {
            applyMetadata(newMetadata, true)
        }

        override fun onPlaybackStateChanged(newState: PlaybackStateCompat?) {
            // The state is stored before the playlist check, so it is current once this playlist
            // becomes active.
            playbackState = newState
            if (isPlaylistActive()) {
                primaryListener?.onPlaybackStateChanged(newState)
                secondaryListener?.onPlaybackStateChanged(newState)
            }
            // The STOPPED state counts as completion only when the service adds the EOP extra. A
            // plain stop notifies only onPlaybackStateChanged.
            if (newState?.state == PlaybackStateCompat.STATE_STOPPED) {
                val extra = newState.extras
                if (extra != null && extra.getBoolean("dle.audio.PLAYBACK_STATE_EXTRA_EOP") && isPlaylistActive()) {
                    primaryListener?.onPlaybackComplete()
                    secondaryListener?.onPlaybackComplete()
                }
            }
        }
    }

    /**
     * Looked up from the activity on each access, so it stays null until onConnected registers a
     * controller.
     */
    private val mediaController get() = MediaControllerCompat.getMediaController(activity)

    private val transportControls get() = mediaController?.transportControls

    // A dedicated controller only reacts to the session while its own playlist is loaded.
    private fun isPlaylistActive(): Boolean {
        return if (dedicated) {
            // For example, with playlistId "A" and session metadata carrying "B", or carrying no
            // metadata, this returns false. The getters then give 0, null or NORMAL, and commands
            // are dropped.
            playlistId == currentMetadata?.getString("dle.audio.PLAYLIST_ID")
        } else {
            true
        }
    }

    /**
     * When notify is false, only the cache is updated. onConnected passes false because it reports
     * metadata and state together through onSessionUpdated.
     */
    private fun applyMetadata(newMetadata: MediaMetadataCompat?, notify: Boolean = false) {
        this.currentMetadata = newMetadata
        if (isPlaylistActive()) {
            // The NORMAL fallback covers only null metadata. Metadata without the speed key yields
            // 0 from getLong, and findById(0) gives HALF.
            currentSpeed = PlaybackSpeed.findById(currentMetadata?.getLong("dle.audio.SPEED")?.toInt() ?: PlaybackSpeed.NORMAL.getId())
            if (notify) {
                primaryListener?.onMetadataChanged(newMetadata)
                secondaryListener?.onMetadataChanged(newMetadata)
            }
        }
    }

    /**
     * Sent just before each user-driven seek, skip, pause and play command.
     */
    private fun sendUiTrigger() {
        transportControls?.sendCustomAction("com.melvivik.audiobook.audio.action.triggered.from.UI", null)
    }

    private fun sendUpdateMedia(track: DLEAudioTrack) {
        // The whole track is passed as a Parcelable inside the custom action's extras.
        transportControls?.sendCustomAction("dle.audio.CMD_UPDATE_MEDIA", Bundle().apply {
            putParcelable("dle.audio.PARAM_UPDATE_MEDIA", track)
        })
    }

    /**
     * Clears currentTrack, so hasTrack is false until updateTrack runs again.
     */
    fun prepareMedia(mediaId: String) {
        currentTrack = null
        if (isPlaylistActive()) {
            transportControls?.playFromMediaId(mediaId, null)
        }
    }

    fun sendSpeedCommand(speed: PlaybackSpeed) {
        transportControls?.sendCustomAction("dle.audio.CMD_CHANGE_SPEED", Bundle().apply {
            // The enum is sent as a Serializable, so the service must read it back the same way.
            putSerializable("dle.audio.PARAM_SPEED", speed)
        })
    }

    fun sendPauseAtEndOfPage(pauseAtEndOfPage: Boolean) {
        transportControls?.sendCustomAction("dle.audio.CMD_PAUSE_AT_END_OF_PAGE", Bundle().apply {
            putSerializable("dle.audio.PAUSE_AT_END_OF_PAGE", pauseAtEndOfPage)
        })
    }

    override val duration: Long
        get() {
            return if (isPlaylistActive()) {
                currentMetadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0
            } else {
                0
            }
        }

    override val state: Int
        get() {
            return if (isPlaylistActive()) {
                // 0 is the value of PlaybackStateCompat.STATE_NONE.
                playbackState?.state ?: 0
            } else {
                0
            }
        }

    override val hasTrack: Boolean
        get() {
            // Unlike the other getters, this one ignores isPlaylistActive.
            return currentTrack != null
        }

    override fun seekTo(position: Long) {
        if (isPlaylistActive()) {
            sendUiTrigger()
            transportControls?.seekTo(position)
        }
    }

    override val position: Long
        get() {
            if (!isPlaylistActive()) {
                return 0
            }
            // The session's last reported position is extrapolated while playing. For example,
            // position 10000, reported 2000 ms ago at speed 1.5, gives 10000 + 2000 × 1.5 = 13000.
            return playbackState?.let { playbackState ->
                if (isPlaying) {
                    // Calculate the elapsed time between the last position update and now and unless
                    // paused, we can assume (playbackState.getPlaybackSpeed() * that much) happened
                    // since the last update.
                    val delta = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                    (playbackState.position + delta * playbackState.playbackSpeed).toLong()
                } else {
                    playbackState.position
                }
            } ?: run {
                0L
            }
        }

    override fun skipToNext() {
        if (isPlaylistActive()) {
            sendUiTrigger()
            // Skipping maps to fastForward, and skipToPrevious maps to rewind. The service decides
            // how far each one moves.
            transportControls?.fastForward()
        }
    }

    override val speed: PlaybackSpeed
        get() {
            return if (isPlaylistActive()) {
                currentSpeed
            } else {
                PlaybackSpeed.NORMAL
            }
        }

    override val metadata: MediaMetadataCompat?
        get() {
            return if (isPlaylistActive()) {
                currentMetadata
            } else {
                null
            }
        }

    override fun refresh() {
        // This needs a connected browser and cached metadata. Otherwise listeners get nothing.
        if (mediaBrowser.isConnected && currentMetadata != null && isPlaylistActive()) {
            primaryListener?.onSessionUpdated(currentMetadata, playbackState)
            secondaryListener?.onSessionUpdated(currentMetadata, playbackState)
        }
    }

    override fun skipToPrevious() {
        if (isPlaylistActive()) {
            sendUiTrigger()
            transportControls?.rewind()
        }
    }


    override val isPlaying: Boolean
        get() {
            return isPlaylistActive() && state == PlaybackStateCompat.STATE_PLAYING
        }

    override fun setSpeed(speed: PlaybackSpeed) {
        // The speed is cached first, so a speed chosen while disconnected or inactive is still
        // sent by the next play().
        currentSpeed = speed
        if (isPlaylistActive() && mediaController != null) {
            sendSpeedCommand(speed)
        }
    }

    override fun setListener(listener: PlaybackListener?) {
        primaryListener = listener
    }

    override fun setPauseAtEndOfPage(pauseDurationFlag: Boolean) {
        TODO("Not yet implemented")
    }

    override fun sendToken(token: Map<String, String>) {
        // The map is flattened into alternating key and value entries. For example,
        // {"a":"1","b":"2"} becomes [a, 1, b, 2], and an empty map sends an empty list.
        val tokenArray = ArrayList<String>()

        for ((key, value) in token) {
            tokenArray.add(key)
            tokenArray.add(value)
        }

        val bundle = Bundle().apply {
            putStringArrayList("dle.audio.TOKEN", tokenArray)
        }
        transportControls?.sendCustomAction("dle.audio.CMD_TOKEN", bundle)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Suppress("unused")
    fun onActivityCreate() {
        // Only constructed here. The connection itself starts in onActivityStart.
        mediaBrowser = MediaBrowserCompat(
                activity,
                ComponentName(activity, DLEAudioService::class.java),
                object : MediaBrowserCompat.ConnectionCallback() {
                    override fun onConnected() {
                        try {
                            Log.d("RemotePlayback", "Connected to media session")
                            // The connection can finish after the activity has stopped. In that
                            // case no controller is attached, and the next start reconnects.
                            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                                val browser = mediaBrowser
                                val mediaController = MediaControllerCompat(activity, browser.sessionToken)
                                // Registering the controller on the activity is what lets the
                                // mediaController getter find it later.
                                MediaControllerCompat.setMediaController(activity, mediaController)
                                mediaController.registerCallback(controllerCallback)
                                applyMetadata(mediaController.metadata)
                                playbackState = mediaController.playbackState
                                if (isPlaylistActive()) {
                                    // Both listeners get metadata and state in one call once the
                                    // cache is filled.
                                    primaryListener?.onSessionUpdated(currentMetadata, playbackState)
                                    secondaryListener?.onSessionUpdated(currentMetadata, playbackState)
                                }
                            }
                        } catch (e: Exception) {
                            // Any failure while wiring the controller is logged, and the
                            // controller stays detached.
                            Log.e("RemotePlayback", "Exception.onConnected: ", e)
                        }
                    }
                },
                null
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @Suppress("unused")
    fun onActivityStart() {
        try {
            // The connected check skips redundant connects. A connect made while the browser is
            // already connecting throws IllegalStateException, which is only logged.
            if (!mediaBrowser.isConnected) {
                mediaBrowser.connect()
            }
        } catch (e: IllegalStateException) {
            Log.e("RemotePlayback", "Exception on Connecting: ", e)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @Suppress("unused")
    fun onActivityStop() {
        // The callback is removed before disconnecting, so no session events reach the listeners
        // after stop.
        mediaController?.unregisterCallback(controllerCallback)
        mediaBrowser.disconnect()
    }

    override val isReady: Boolean
        get() {
            TODO("Not yet implemented")
        }

    override fun pause() {
        if (isPlaylistActive()) {
            sendUiTrigger()
            transportControls?.pause()
        }
    }

    override fun setPlayDuration(playDurationFlag: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setSecondaryListener(listener: PlaybackListener?) {
        secondaryListener = listener
    }

    override fun updateTrack(track: DLEAudioTrack) {
        currentTrack = track
        sendUpdateMedia(track)
    }

    override fun stop(): Long {
        return if (isPlaylistActive()) {
            // The position is captured before pausing, and that extrapolated position is returned.
            // The session only receives a pause, never a stop.
            val currentPos = position
            pause()
            currentPos
        } else {
            0L
        }
    }

    override fun play(isAutoplaystop: Boolean) {
        // Clears currentTrack even when the playlist is inactive and nothing is sent.
        currentTrack = null
        if (isPlaylistActive()) {
            mediaController?.let {
                // make sure service has updated speed
                sendSpeedCommand(currentSpeed)
                // The speed command goes first, then the UI trigger, then play, in the same order
                // as the other user-driven commands.
                sendUiTrigger()
                it.transportControls.play()
            }
        }
    }

    override fun release2() {}

    override val isSeeking: Boolean
        get() {
            TODO("Not yet implemented")
        }

    companion object
}
