/*
 * Plays one Track at a time through ExoPlayer while managing audio focus, the headphones-unplugged
 * broadcast, a wifi lock and a delayed release after pausing. playTrack stores the track and start
 * position and calls resumePlayback. resumePlayback either unpauses the live player or releases
 * everything and, once focus is granted, builds a fresh one in startPlayer. The player listener
 * maps ExoPlayer states onto PlaybackStateCompat values held in playbackState and reported through
 * PlaybackCallback. releaseResources saves the position into savedPosition before dropping the
 * player, so the next startPlayer seeks back to it.
 */
package app.media

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.content.ContextCompat
import app.logging.AdaLog
import app.media2.MediaSourceFactory
import app.media2.PlayerEventListener
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.dratetia.ada.common.audio.Track
import com.google.android.exoplayer2.audio.AudioAttributes
import java.lang.ref.WeakReference
import kotlin.math.max

open class LocalPlayback(
    private val context: Context,
    private val autoStartAfterTransientLoss: Boolean = true
) {

    companion object {
        private const val TAG = "LocalPlayback"
        /**
         * Wait before a pause releases resources: 60 * 1000 = 60000 ms, one minute.
         */
        private const val AUDIO_NOISY_DELAY = 60 * 1000L
        private const val USER_AGENT = "Ada/1.0"
        /**
         * Sentinel for no saved position; startPlayer seeks only when savedPosition differs from
         * it, and currentPosition returns it while no player exists.
         */
        private const val TIME_UNSET = -9223372036854775807L
        /**
         * Raw player state codes, compared against the player's own state in the listener and in
         * resumePlayback.
         */
        private const val PLAYER_STATE_BUFFERING = 2
        private const val PLAYER_STATE_READY = 3
        private const val PLAYER_STATE_ENDED = 4
    }

    private var currentTrack: Track? = null
    /**
     * Changed only through setPlaybackState; isPlaying, pause, resumePlayback and
     * pauseAndGetPosition all branch on it.
     */
    private var playbackState: Int = PlaybackStateCompat.STATE_NONE
    /**
     * Set by playTrack, replaced in releaseResources by the player's position (or TIME_UNSET when
     * the item is unseekable), and cleared when a track ends.
     */
    private var savedPosition: Long = TIME_UNSET

    private var callback: PlaybackCallback? = null

    private val httpDataSourceFactory by lazy {
        DefaultBandwidthMeter.Builder(context).build()
    }

    private val audioManager: AudioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private val wifiLock: WifiManager.WifiLock by lazy {
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "aquila_audio_lock")
    }

    private val becomingNoisyIntent by lazy {
        IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    }

    /**
     * One handler serves every delayed release, so each cancel clears all of its pending messages
     * at once.
     */
    private val delayedStopHandler by lazy {
        DelayedStopHandler(this)
    }

    private var exoPlayer: ExoPlayer? = null
    private var lastPosition: Long = 0
    /**
     * Falls back to savedPosition when no player exists, so it can be TIME_UNSET.
     */
    open val currentPosition: Long
        get() = exoPlayer?.currentPosition ?: savedPosition

    /**
     * Guards register and unregister so that each happens at most once per cycle.
     */
    private var receiverRegistered = false
    /**
     * True only while a transient focus loss has paused a playing track, so a later GAIN resumes
     * just that playback.
     */
    private var pausedForFocusLoss = false


    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange: Int ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Resumes only if the transient loss paused playback and
                // autoStartAfterTransientLoss allows it.
                if (autoStartAfterTransientLoss && pausedForFocusLoss) {
                    resumePlayback()
                }

                pausedForFocusLoss = false
                // Full volume undoes any ducking applied below.
                setVolume(1f)
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (isPlaying()) {
                    pausedForFocusLoss = true
                    pause()
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (isPlaying()) {
                    // Ducking lowers the volume to 0.2 instead of pausing; clearing the flag keeps
                    // a later GAIN from resuming anything.
                    setVolume(0.2f)
                }
                pausedForFocusLoss = false
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                pausedForFocusLoss = false
                // Permanent loss releases the player and marks it stopped rather than just
                // pausing.
                pauseAndGetPosition()
            }

            else -> {
                // NOOP
            }
        }
    }

    private val playerListener = object : PlayerEventListener() {

        override fun onPlayerError(error: PlaybackException) {
            // Releases first, saving the position and reporting STOPPED, then passes the error on.
            pauseAndGetPosition()
            callback?.onError(error)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                PLAYER_STATE_BUFFERING -> {
                    setPlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                }

                PLAYER_STATE_READY -> {
                    lastPosition = exoPlayer?.duration ?: 0L
                    if (playWhenReady) {
                        setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
                    } else {
                        setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
                    }
                }

                PLAYER_STATE_ENDED -> {
                    setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
                    releaseResources()
                    // releaseResources has just saved the end position; clearing it makes a replay
                    // start from the beginning.
                    savedPosition = TIME_UNSET
                    callback?.onCompletion()
                }
            }
        }
    }

    open fun setCallback(listener: PlaybackCallback?) {
        callback = listener
    }

    /**
     * Uses the stream-based focus request; only a granted result lets resumePlayback start a
     * player.
     */
    private fun requestAudioFocus(): Boolean {
        val requestResult = audioManager.requestAudioFocus(
            focusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )

        return requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            try {
                // With this permission string, only broadcasters holding
                // <package>.PERMISSION_RECEIVE_NOTIFICATION can deliver to this receiver.
                ContextCompat.registerReceiver(
                    context,
                    noisyReceiver,
                    becomingNoisyIntent,
                    "${context.packageName}.PERMISSION_RECEIVE_NOTIFICATION",
                    null,
                    ContextCompat.RECEIVER_EXPORTED
                )
            } catch (ignored: Throwable) {
            }

            receiverRegistered = true
        }
    }

    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(noisyReceiver)
            } catch (ignored: Throwable) {
            }
            receiverRegistered = false
        }
    }

    private val noisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Disconnecting headphones, should pause playback
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                AdaLog.logError(TAG, "Audio becoming noisy!")
                // pause also schedules the delayed release.
                pause()
            }
        }
    }

    private fun startPlayer() {
        var mExoPlayer = exoPlayer
        // A player is built once and reused until releaseResources nulls it; metadata is re-sent
        // only when a new one is built.
        if (mExoPlayer == null) {
            // Initialize the Media Player
            mExoPlayer = ExoPlayer.Builder(context.applicationContext)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(1)
                        .setContentType(2)
                        .build(),
                    false
                )
                .build()

            mExoPlayer.setPlaybackParameters(PlaybackParameters(1f, 1f))

            mExoPlayer.addListener(playerListener)

            exoPlayer = mExoPlayer
            callback?.onMetadataChanged(currentTrack?.let { buildMetadata(it) })
        }

        val httpBuilder = DefaultHttpDataSource.Factory()
            .setUserAgent(USER_AGENT)
            .setTransferListener(httpDataSourceFactory)
            .setConnectTimeoutMs(8000)
            .setReadTimeoutMs(8000)
            .setAllowCrossProtocolRedirects(true)
            .setDefaultRequestProperties(mutableMapOf())

        // Non-empty track extras become default request headers for every HTTP request of this
        // source.
        currentTrack?.extras?.run {
            if (isNotEmpty()) {
                httpBuilder.setDefaultRequestProperties(this)
            }
        }

        val dataSourceFactory =
            DefaultDataSourceFactory(context, httpDataSourceFactory, httpBuilder)
        // Requires currentTrack with a non-null uri; otherwise !! throws NullPointerException.
        val mediaSource = MediaSourceFactory.createMediaSource(dataSourceFactory, currentTrack?.uri!!)
        val hasSavedPosition = savedPosition != TIME_UNSET
        // Seeks before setting the source and passes resetPosition = false, so a saved 30000 keeps
        // playback at 30 s; with TIME_UNSET the source starts at its default position.
        if (hasSavedPosition) {
            exoPlayer?.seekTo(0, savedPosition)
        }
        exoPlayer?.playWhenReady = true
        exoPlayer?.setMediaSource(mediaSource, !hasSavedPosition)
        exoPlayer?.prepare()

        // Acquire a wifi lock
        wifiLock.acquire()
    }

    /**
     * Buffering counts as playing, so pause and DelayedStopHandler treat it as active.
     */
    open fun isPlaying(): Boolean {
        return exoPlayer != null &&
                (playbackState == PlaybackStateCompat.STATE_PLAYING ||
                        playbackState == PlaybackStateCompat.STATE_BUFFERING)
    }

    /**
     * Acts only in STATE_PLAYING or STATE_BUFFERING. The PAUSED state comes later from the player listener.
     * DelayedStopHandler releases resources after AUDIO_NOISY_DELAY unless playback resumes first.
     */
    open fun pause() {
        if (playbackState == PlaybackStateCompat.STATE_PLAYING ||
            playbackState == PlaybackStateCompat.STATE_BUFFERING
        ) {
            // Pause media player
            exoPlayer?.playWhenReady = false

            // Release resources after a delay unless playback is resumed meanwhile
            delayedStopHandler.sendEmptyMessageDelayed(0, AUDIO_NOISY_DELAY)
        }
    }

    open fun resumePlayback() {
        exoPlayer?.run {
            // Unpauses in place when the player is ready and the stored state is PAUSED, or when
            // it is still buffering.
            if ((this.playbackState == PLAYER_STATE_READY && this@LocalPlayback.playbackState == PlaybackStateCompat.STATE_PAUSED) ||
                this@LocalPlayback.playbackState == PlaybackStateCompat.STATE_BUFFERING
            ) {
                this@LocalPlayback.setVolume(1f)
                playWhenReady = true
            }
        }

        // Without a usable player, this releases leftovers and builds a new one; with no player,
        // releaseResources leaves savedPosition alone, so playTrack's start position survives.
        if (exoPlayer == null ||
            playbackState == PlaybackStateCompat.STATE_NONE ||
            playbackState == PlaybackStateCompat.STATE_STOPPED
        ) {
            releaseResources()
            if (requestAudioFocus()) {
                startPlayer()
            }
        }
        // Registration repeats on every resume, but the flag turns extra calls into no-ops.
        registerNoisyReceiver()

        // Cancel any pending delayed release
        delayedStopHandler.removeCallbacksAndMessages(null)
    }

    private fun setVolume(level: Float) {
        exoPlayer?.volume = level
    }

    /**
     * Releases the audio focus, the noisy receiver, the player and the wifi lock.
     */
    fun releaseResources() {
        val focusRequest =
            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
                setOnAudioFocusChangeListener(focusChangeListener)
                setAcceptsDelayedFocusGain(true)

                build()
            }

        // Focus is abandoned with a request carrying the same listener before the player is torn
        // down.
        audioManager.abandonAudioFocusRequest(focusRequest)

        unregisterNoisyReceiver()

        delayedStopHandler.removeCallbacksAndMessages(null)

        // Stop and release the Media Player, if it's available
        exoPlayer?.let {
            // Only seekable items keep a position, clamped to at least 0; unseekable ones get
            // TIME_UNSET so a restart begins at the default position.
            savedPosition = if (it.isCurrentMediaItemSeekable) {
                max(0L, it.currentPosition)
            } else {
                TIME_UNSET
            }

            // Detaching the listener first means no further player callbacks reach this class.
            it.removeListener(playerListener)
            it.release()
        }
        // A null player makes isPlaying false and sends the next resumePlayback down the rebuild
        // path.
        exoPlayer = null

        // we can also release the Wifi lock, if we're holding it
        if (wifiLock.isHeld) {
            wifiLock.release()
        }
    }

    /**
     * Releases and reports STOPPED only when not already stopped; the returned position is
     * TIME_UNSET if none was saved or the item was unseekable.
     */
    open fun pauseAndGetPosition(): Long {
        if (playbackState != PlaybackStateCompat.STATE_STOPPED) {
            releaseResources()
            setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
        }
        delayedStopHandler.removeCallbacksAndMessages(null)
        unregisterNoisyReceiver()
        return savedPosition
    }

    open fun playTrack(track: Track, autoPlay: Boolean, startPositionInMillis: Long) {
        // A different uri stops the current track first; its saved position is then overwritten by
        // startPositionInMillis.
        if (track.uri != currentTrack?.uri) {
            pauseAndGetPosition()
        }

        currentTrack = track
        callback?.onMetadataChanged(buildMetadata(track))
        savedPosition = startPositionInMillis
        lastPosition = 0L
        resumePlayback()
    }

    private fun setPlaybackState(newState: Int, notify: Boolean = true) {
        // Repeated states are dropped; each notice carries currentPosition and a fixed speed of
        // 1.0.
        if (playbackState != newState) {
            playbackState = newState
            if (notify) {
                val stateBuilder = PlaybackStateCompat.Builder()
                    .setState(newState, currentPosition, 1.0f)
                    .build()

                callback?.onPlaybackStateChanged(stateBuilder)
            }
        }
    }
    private fun buildMetadata(track: Track): MediaMetadataCompat {
        return MediaMetadataCompat.Builder().run {
            putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id())
            // Custom keys carry the source uri and a speed fixed at 1.
            putString("ada.audio.SOURCE", track.uri?.toString())
            putLong("ada.audio.SPEED", 1L)
            putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title())

            build()
        }
    }
    /**
     * A simple handler that releases resources if playback is not active (playing)
     */
    private class DelayedStopHandler internal constructor(playback: LocalPlayback) : Handler(
        Looper.getMainLooper()
    ) {
        /**
         * The weak reference keeps a pending message from holding this LocalPlayback alive; once
         * the instance is collected, the message does nothing.
         */
        private val playbackRef: WeakReference<LocalPlayback> = WeakReference(playback)
        override fun handleMessage(msg: Message) {
            val playback = playbackRef.get()
            if (playback != null) {
                // If playback resumed, or is buffering, in the meantime, the release is skipped.
                if (playback.isPlaying()) {
                    AdaLog.logDebug(
                        TAG,
                        "Ignoring delayed release since the player is in use."
                    )
                    return
                }
                AdaLog.logDebug(TAG, "Releasing resources/audio focus with delay handler.")
                playback.releaseResources()
            }
        }
    }
}
