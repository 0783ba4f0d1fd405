/*
 * Streams one audio track at a time with ExoPlayer and turns player callbacks, audio-focus changes
 * and becoming-noisy broadcasts into PlaybackStateCompat updates and metadata for up to two
 * listeners. start, startTrackAt and updateTrack may stop the current player, then record the
 * track and start position and hand over to play. play either resumes a paused ready player or
 * builds a new one in prepareAndPlay. seekPosition keeps the position across player releases, so a
 * rebuilt player seeks back to it. pause schedules a delayed release of the player and audio
 * focus, which play, stop and releasePlayer cancel.
 */
package app.audio.player

import android.content.BroadcastReceiver
import app.audio.player.Playback.PlaybackListener
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioTrack

import com.google.android.exoplayer2.PlaybackParameters

import com.google.android.exoplayer2.audio.AudioAttributes

import java.lang.ref.WeakReference

import kotlin.math.max
import kotlin.math.min

import media2.MediaSources
import com.google.android.exoplayer2.Player.Listener

/**
 * autoStartAfterTransientLoss decides whether regaining focus after a transient loss restarts
 * playback; when it is false the player stays paused.
 */
open class LocalPlayback(
        private val context: Context,
        private val autoStartAfterTransientLoss: Boolean
) : Playback {

    // Audio/player
    private val baseDataSource by lazy { DefaultBandwidthMeter.Builder(context).build() }
    private val audioManager by lazy { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    /**
     * Acquired in every prepareAndPlay and released in releasePlayer only while held, so the Wi-Fi
     * radio stays up while the player exists.
     */
    private val wifiLock by lazy { (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).createWifiLock(WifiManager.WIFI_MODE_FULL, "dle_audio_lock") }
    private val noisyIntentFilter by lazy { IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY) }
    /**
     * Carries the delayed release message that pause posts; play, stop and releasePlayer clear it
     * with removeCallbacksAndMessages(null).
     */
    private val handler by lazy { ReleaseHandler(this) }
    /**
     * Null whenever no player is built; isPlaying, position and refresh treat null as no active
     * playback.
     */
    private var player: ExoPlayer? = null
    private var listener: PlaybackListener? = null
    private var secondaryListener: PlaybackListener? = null
    private var track: DLEAudioTrack? = null

    // State
    override var state = PlaybackStateCompat.STATE_NONE
    /**
     * Position for the next player to seek to when prepareAndPlay builds it, and the fallback for
     * position while no player exists; TIME_UNSET means none. Example: releasePlayer at 42000 ms
     * on a seekable source stores 42000, and the next prepareAndPlay seeks there.
     */
    private var seekPosition: Long = TIME_UNSET
    private var currentSpeed = PlaybackSpeed.NORMAL
    override val speed: PlaybackSpeed get() = currentSpeed
    /**
     * Cached duration, because the player reports TIME_UNSET before it is ready and is released
     * when a track ends.
     */
    private var lastDuration: Long = 0L
    /**
     * Keeps registerNoisyReceiver and unregisterNoisyReceiver from registering twice or
     * unregistering a receiver that is not registered.
     */
    private var receiverRegistered = false
    /**
     * True only after a pause caused by a transient focus loss; AUDIOFOCUS_GAIN reads it to decide
     * on auto-resume.
     */
    private var pausedForFocus = false
    /**
     * Set by updateTrack and cleared by release2 or by starting a different track; hasTrack
     * reports it, and while set prepareAndPlay leaves playWhenReady untouched.
     */
    private var pendingTrack: DLEAudioTrack? = null
    /**
     * Both flags are copied into the extras bundle of every notified state change.
     */
    private var playDurationFlag = false;
    private var pauseDurationFlag = false;


    /**
     * Headers used for the current media source; needsHeaderReload compares them with
     * customHeaders, which sendToken fills and play clears.
     */
    private var trackHeaders: MutableMap<String,String>? = null
    private var customHeaders: MutableMap<String,String>? = null

    private val playerListener = object : Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                // The state is set to STOPPED before releasePlayer, so the notification still
                // reads the live player position. Clearing seekPosition afterwards discards the
                // end position releasePlayer stored, so a rebuilt player is not sent to the end.
                PLAYER_STATE_ENDED -> {
                    playDurationFlag=false;
                    pauseDurationFlag=true;
                    setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
                    releasePlayer()
                    seekPosition = TIME_UNSET
                    listener?.onPlaybackComplete()
                    secondaryListener?.onPlaybackComplete()
                }
                PLAYER_STATE_READY -> {
                    // Each time the player is ready, the duration is cached and the state follows
                    // playWhenReady.
                    lastDuration = player?.getDuration() ?: 0L
                    if (player?.getPlayWhenReady() == true) {
                        setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
                    } else {
                        setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
                    }
                }
                PLAYER_STATE_BUFFERING -> setPlaybackState(PlaybackStateCompat.STATE_BUFFERING)
            }
        }

        override fun onPlayerError(error: com.google.android.exoplayer2.PlaybackException) {
            // stop releases the player and notifies STOPPED before the listeners receive the
            // error.
            stop()
            listener?.onPlaybackError(error)
            secondaryListener?.onPlaybackError(error)
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            Log.d(TAG, "onPlayWhenReadyChanged" + playWhenReady)
            val state = player?.getPlaybackState()
            // Ignored unless the player is READY; in other states the later onPlaybackStateChanged
            // call sets the state.
            if (state != PLAYER_STATE_READY) return
            if (playWhenReady) setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
            else setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
        }
    }

    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                Log.e(TAG, "Audio becoming noisy!")
                // Fires when the output route becomes noisy and pauses playback; pause also
                // schedules the delayed release.
                pause()
            }
        }
    }

    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Resumes only if playback stopped because of a transient loss. The volume is
                // restored either way, because a duck may have lowered it.
                if (autoStartAfterTransientLoss && pausedForFocus) {
                    playDurationFlag=true;
                    pauseDurationFlag=false;
                    play()
                }
                pausedForFocus = false
                setPlayerVolume(PLAYER_VOLUME_DEFAULT)
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                if (isPlaying) {
                    // A permanent loss clears pausedForFocus, so a later gain never resumes
                    // playback on its own.
                    pausedForFocus = false
                    pauseDurationFlag=true;
                    playDurationFlag=false;
                    pause()
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (isPlaying) {
                    pausedForFocus = true
                    pauseDurationFlag=true;
                    playDurationFlag=false;

                    pause()
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Ducking lowers the volume to PLAYER_VOLUME_DUCK instead of pausing; the next
                // gain restores it.
                pausedForFocus = false
                if (isPlaying) {
                    setPlayerVolume(PLAYER_VOLUME_DUCK)
                }
            }
        }
    }

    /**
     * Uses the stream-based focus request and returns true only when focus is granted; callers
     * skip starting or resuming otherwise.
     */
    @Suppress("DEPRECATION")
    private fun requestAudioFocus6(): Boolean {
        val result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Builds the player only when none exists and sends metadata at that point. It then picks
     * request headers: the track's media session token map if present, else non-empty track
     * extras, else empty defaults. It sets the source, seeks window 0 to any stored seekPosition
     * and prepares. With no pending track, isAutoplaystop true leaves the player paused when
     * ready, so the READY callback reports STATE_PAUSED.
     */
    private fun prepareAndPlay(isAutoplaystop: Boolean) {
        if (player == null) {
            val attrs = AudioAttributes.Builder()
                .setUsage(1)
                .setContentType(2)
                .build()

            player = ExoPlayer.Builder(context.applicationContext)
                .build()
                .apply {
                    setAudioAttributes(attrs, false)
                    // The current speed is applied at creation, so a speed chosen while no player
                    // existed carries over.
                    setPlaybackParameters(PlaybackParameters(speed.fraction, 1f))
                    addListener(playerListener)
                }
            listener?.onMetadataChanged(track?.let { buildMetadata(it) })
            secondaryListener?.onMetadataChanged(track?.let { buildMetadata(it) })
        }
        val dataSourceFactory =  com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory()
            .setUserAgent("Dle/1.0")
            .setTransferListener(baseDataSource)
            .setConnectTimeoutMs(DEFAULT_CONNECT_TIMEOUT_MILLIS)
            .setReadTimeoutMs(DEFAULT_READ_TIMEOUT_MILLIS)
            .setAllowCrossProtocolRedirects(true)
        dataSourceFactory.setDefaultRequestProperties(mutableMapOf<String,String>())
        trackHeaders=track?.mediaSessionListener?.getMediaSessionToken()?.toMutableMap();
        if(trackHeaders!= null){
            dataSourceFactory.setDefaultRequestProperties(trackHeaders!!)
        }else{
            val mediaToken: MutableMap<String, String>? =track?.extras
            if(mediaToken != null && mediaToken.isNotEmpty() ){
                dataSourceFactory.setDefaultRequestProperties(mediaToken!!)
            }
        }
        val dataSource =  com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, baseDataSource, dataSourceFactory)
        val subTempSources = MediaSources.createMediaSource(dataSource,track?.uri!!)
        player?.apply {
            setMediaSource(subTempSources)
            if (seekPosition != TIME_UNSET)
                    seekTo(0,seekPosition)
        }
        player?.prepare()


        if(!hasTrack){
            if (isAutoplaystop) {
                player?.setPlayWhenReady(false)
            } else {
                player?.setPlayWhenReady(true)
            }
        }
        // Acquired on every call, whether the player was new or reused.
        wifiLock.acquire()
    }

    /**
     * True only for a ready player in STATE_PAUSED whose two header maps are both non-empty and
     * differ. Example: trackHeaders {a=1} and customHeaders {a=2} give true; customHeaders null
     * gives false.
     */
    private fun needsHeaderReload(): Boolean {
        val p = player
        if (p == null || p.getPlaybackState() != PLAYER_STATE_READY || state != PlaybackStateCompat.STATE_PAUSED) return false
        if (customHeaders.isNullOrEmpty() || trackHeaders.isNullOrEmpty()) return false
        return customHeaders != trackHeaders
    }

    /**
     * Rebuilds the source with customHeaders and keeps the current position by passing it to
     * setMediaSource. It then prepares and resumes at full volume only if focus is granted.
     */
    private fun reloadSourceIfNeeded() {
        if (!needsHeaderReload()) return

        val dataSourceFactory = com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory()
            .setUserAgent("Dle/1.0")
            .setTransferListener(baseDataSource)
            .setConnectTimeoutMs(DEFAULT_CONNECT_TIMEOUT_MILLIS)
            .setReadTimeoutMs(DEFAULT_READ_TIMEOUT_MILLIS)
            .setAllowCrossProtocolRedirects(true)

        customHeaders?.let { dataSourceFactory.setDefaultRequestProperties(it) }

        val dataSource = com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, baseDataSource, dataSourceFactory)
        val source = MediaSources.createMediaSource(dataSource, track?.uri!!)

        val resumePosition = player?.getCurrentPosition() ?: 0L
        player?.setMediaSource(source, resumePosition)
        player?.prepare()
        if (requestAudioFocus6()) {
            setPlayerVolume(PLAYER_VOLUME_DEFAULT)
            player?.setPlayWhenReady(true)
        }

    }

    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            try {
                // Any exception is swallowed, and the flag is still set, so a later unregister is
                // attempted.
                context.registerReceiver(noisyReceiver, noisyIntentFilter)
            }catch (ex: Throwable){

            }
            receiverRegistered = true
        }
    }

    /**
     * Clamps negatives to zero: -500 becomes 0. Without a player, the value is stored for
     * prepareAndPlay to apply.
     */
    private fun seekInternal(position: Long) {
        Log.d(TAG, "Seek to $position")
        if (player != null) {
            player?.seekTo(max(0L, position))
        } else {
            seekPosition = max(0L, position)
        }
    }

    /**
     * Returns early when the state is unchanged, so repeated player callbacks notify listeners
     * once. The play and pause duration flags ride along in the extras; with notify false only the
     * field changes.
     */
    private fun setPlaybackState(newState: Int, notify: Boolean = true) {
        if (state == newState) return
        state = newState
        if(notify){
            val customFlags= Bundle()
            customFlags.putBoolean(DLE_PLAYBACK_CALCULATE_PLAY_DURATION, playDurationFlag)
            customFlags.putBoolean(DLE_PLAYBACK_CALCULATE_PAUSE_DURATION, pauseDurationFlag)
            val pbState = PlaybackStateCompat.Builder()
                    .setState(state, position, speed.fraction)
                    .setExtras(customFlags)
                    .build()
            listener?.onPlaybackStateChanged(pbState)
            secondaryListener?.onPlaybackStateChanged(pbState)
        }

    }
    private fun setPlayerVolume(audioVolume: Float) {
        player?.setVolume(audioVolume)
    }

    /**
     * The duration comes from the duration getter, which may refresh lastDuration from the live
     * player.
     */
    private fun buildMetadata(track: DLEAudioTrack): MediaMetadataCompat {
        return MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id())
                .putString(DLE_METADATA_KEY_SOURCE, track.uri?.toString())
                .putLong(DLE_METADATA_KEY_SPEED, speed.getId().toLong())
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.index.toLong())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.description)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, context.getString(R.string.audiobook_default_artist))
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.title())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.description)
                .build()
    }

    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(noisyReceiver)
            }catch (ex: Throwable){

            }
            receiverRegistered = false
        }
    }

    /**
     * On its message it releases the player unless playback has resumed meanwhile. It uses the
     * no-argument Handler constructor, so it runs on the creating thread's looper.
     */
    private class ReleaseHandler(private val playback: LocalPlayback) : Handler() {
        private val weakPlayback = WeakReference(playback)

        override fun handleMessage(msg: Message) {
            if (weakPlayback.get() != null) {
                if (playback.isPlaying) {
                    Log.d(TAG, "Ignoring delayed release since the player is in use.")
                } else {
                    Log.d(TAG, "Releasing resources/audio focus with delay handler.")

                    playback.releasePlayer()
                }
            }
        }
    }

    /**
     * Order matters. A header reload runs first; then a paused ready player resumes if focus is
     * granted. Otherwise, with no player or a NONE or STOPPED state, a fresh player is built.
     * Clearing customHeaders at the end means sendToken headers affect at most one play call.
     */
    override fun play(isAutoPlayStop: Boolean) {
        reloadSourceIfNeeded()

        if (player?.getPlaybackState() == PLAYER_STATE_READY && state == PlaybackStateCompat.STATE_PAUSED) {
            if (requestAudioFocus6()) {
                setPlayerVolume(PLAYER_VOLUME_DEFAULT)
                player?.setPlayWhenReady(true)
            }
        }

        if (player == null || state == PlaybackStateCompat.STATE_NONE || state == PlaybackStateCompat.STATE_STOPPED) {
            // Drops any player left over in a stopped state and saves its position before a new
            // one is prepared.
            releasePlayer()
            if (requestAudioFocus6())
                prepareAndPlay(isAutoPlayStop)
        }
        registerNoisyReceiver()
        handler.removeCallbacksAndMessages(null)


        customHeaders=null

    }

    /**
     * Reports playDurationFlag, which focus gain sets and focus loss clears.
     */
    override val isSeeking: Boolean get() {
       return playDurationFlag;
    }

    /**
     * Clears pendingTrack only, so hasTrack becomes false; the player is untouched.
     */
    override fun release2() {
        pendingTrack=null;
    }

    /**
     * The player is stopped when the uri changes or a pending track exists. The same uri with no
     * pending track keeps the player, and play may simply resume it. seekPosition is then
     * overwritten with the requested start, replacing what stop stored.
     */
    override fun startTrackAt(track: DLEAudioTrack, autoPlay: Boolean, startPositionInMillis: Long, isAutoPlayStop: Boolean) {
        Log.d(TAG, "start: ${track.uri} - $startPositionInMillis")
        if(pendingTrack!= null && pendingTrack!=track){
            pendingTrack=null;
        }
        if (track.uri != this.track?.uri || hasTrack) {
            stop()
        }
        this.track = track
        listener?.onMetadataChanged(buildMetadata(track))
        secondaryListener?.onMetadataChanged(buildMetadata(track))
        seekPosition = startPositionInMillis
        lastDuration = 0L
        play(isAutoPlayStop)
    }


    override fun start(track: DLEAudioTrack, autoPlay: Boolean, isAutoplaystop: Boolean) {
        // seekPosition is read before any stop runs. The same uri with 42000 stored restarts at
        // 42000; a new uri starts at 0.
        startTrackAt(track, autoPlay, if (track.uri == this.track?.uri) seekPosition else 0L,isAutoplaystop)
    }

    override fun updateTrack(track: DLEAudioTrack){
        // Setting pendingTrack first makes hasTrack true, so startTrackAt stops the player and
        // prepareAndPlay leaves playWhenReady alone; the seek then rewinds to 0.
        pendingTrack=track
        start(track,false)
        seekInternal(0)
    }


    /**
     * Returns seekPosition, which releasePlayer has just filled with the last position, or
     * TIME_UNSET for an unseekable source. When the state is already STOPPED, the stored value is
     * returned unchanged.
     */
    override fun stop(): Long {
        if (state != PlaybackStateCompat.STATE_STOPPED) {
            releasePlayer()
            setPlaybackState(PlaybackStateCompat.STATE_STOPPED, notify = true)
        }
        handler.removeCallbacksAndMessages(null)
        unregisterNoisyReceiver()
        return seekPosition
    }

    override fun pause() {
        if (isPlaying) {
            player?.setPlayWhenReady(false)
            // Schedules a release after 60000 ms (one minute); play cancels it.
            handler.sendEmptyMessageDelayed(0, 60000L)
        }
    }

    /**
     * Only with a built player; the state sent here carries no duration-flag extras.
     */
    override fun refresh() {
        if (player != null) {
            val state = PlaybackStateCompat.Builder()
                    .setState(this.state, position, speed.fraction)
                    .build()
            listener?.onSessionUpdated(track?.let { buildMetadata(it) }, state)
            secondaryListener?.onSessionUpdated(track?.let { buildMetadata(it) }, state)
        }
    }

    /**
     * Abandons focus, drops the receiver and the delayed release, saves the position, releases the
     * player and frees the Wi-Fi lock. It never changes state; callers set it.
     */
    fun releasePlayer() {
        val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(focusChangeListener)
                .setAcceptsDelayedFocusGain(true)
                .build()
        audioManager.abandonAudioFocusRequest(audioFocusRequest)
        unregisterNoisyReceiver()
        handler.removeCallbacksAndMessages(null)
        player?.run {
            // Non-seekable sources store TIME_UNSET, so the next player starts from its default
            // position.
            seekPosition = if (isCurrentWindowSeekable()) max(0L, getCurrentPosition()) else TIME_UNSET
            removeListener(playerListener)
            release()
        }
        player=null;
        if (wifiLock.isHeld) {
            wifiLock.release()
        }
    }

    override val duration: Long get() {
        // Keeps the cached value while the player is absent or reports TIME_UNSET.
        lastDuration = player?.getDuration()?.takeIf { it != TIME_UNSET } ?: lastDuration
        return lastDuration
    }



    override val hasTrack: Boolean get() {
        return pendingTrack != null
    }

    override fun seekTo(position: Long) {
        seekInternal(position)
    }

    /**
     * With no player this returns seekPosition, which may be TIME_UNSET.
     */
    override val position: Long get() {
        return player?.getCurrentPosition() ?: seekPosition
    }

    override val isPlaying: Boolean get() {
        // Buffering counts as playing, so pause and focus loss also act during buffering.
        return player != null && (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING)
    }

    override fun skipToNext() {
        // Moves ahead 10 s, capped at the duration: position 95000 with duration 100000 seeks to
        // 100000.
        val targetPosition = position + 10000L
        seekInternal(min(duration, targetPosition))
    }

    override fun skipToPrevious() {
        // Moves back 10 s, floored at zero: 3000 gives -7000, clamped to 0.
        val targetPosition = position - 10000L
        seekInternal(max(0L, targetPosition))
    }

    override fun setSpeed(newSpeed: PlaybackSpeed) {
        if (newSpeed != currentSpeed) {
            currentSpeed = newSpeed
            // Pitch stays at 1f; with no player the speed applies when prepareAndPlay builds one.
            player?.setPlaybackParameters(PlaybackParameters(newSpeed.fraction, 1f))
        }
    }


    override val metadata: MediaMetadataCompat? get() {
        return track?.let { buildMetadata(it) }
    }

    override fun setListener(listener: PlaybackListener?) {
        this.listener = listener
    }

    override fun setSecondaryListener(listener: PlaybackListener?) {
        this.secondaryListener = listener
    }

    override fun setPauseAtEndOfPage(pauseDurationFlag: Boolean) {
       this.pauseDurationFlag=pauseDurationFlag;
    }

    override fun setPlayDuration(playDurationFlag: Boolean) {
        this.playDurationFlag=playDurationFlag
    }

    override fun sendToken(token: Map<String, String>) {
        // Copied and kept only until the end of the next play call, where the header comparison
        // may use it.
        customHeaders= token.toMutableMap();
    }

    override val isReady: Boolean get() {
        // Reports pauseDurationFlag.
        return pauseDurationFlag
    }

    companion object {
        private const val TAG = "LocalPlayback"

        // Marker for an unknown position, as used by ExoPlayer
        private const val TIME_UNSET = -9223372036854775807L

        // ExoPlayer playback states
        private const val PLAYER_STATE_BUFFERING = 2
        private const val PLAYER_STATE_READY = 3
        private const val PLAYER_STATE_ENDED = 4

        private const val PLAYER_VOLUME_DEFAULT = 1.0f
        private const val PLAYER_VOLUME_DUCK = 0.2f

        /**
         * Connect and read timeouts for every HTTP data source factory built here.
         */
        private const val DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000
        private const val DEFAULT_READ_TIMEOUT_MILLIS = 8000

        /**
         * Keys for the duration flags in the state extras and for custom metadata fields.
         */
        private const val DLE_PLAYBACK_CALCULATE_PLAY_DURATION = "dle.audio.DLE_PLAYBACK_CALCULATE_PLAY_DURATION"
        private const val DLE_PLAYBACK_CALCULATE_PAUSE_DURATION = "dle.audio.DLE_PLAYBACK_CALCULATE_PAUSE_DURATION"
        private const val DLE_METADATA_KEY_SOURCE = "dle.audio.SOURCE"
        private const val DLE_METADATA_KEY_SPEED = "dle.audio.SPEED"
    }
}
