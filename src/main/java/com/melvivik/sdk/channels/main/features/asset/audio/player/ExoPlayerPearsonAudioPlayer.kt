/*
 * Wraps a single ExoPlayer for audio, publishes its state through a StateFlow and draws a Compose
 * card with a progress bar, times and rewind, play or pause and forward controls. initialize
 * builds the player lazily, loads a URL unless it is the one already loaded, seeks to the stored
 * progress and starts a 500 ms main-thread poll. That poll refreshes the state and reports each
 * change of whole playback second for URLs that have a registered playback context. dispatchIntent
 * is the command entry point and does nothing until initialize has created the player. Several
 * cards can share one instance, and only the card whose URL is loaded shows live position and
 * accepts seeks. Lifecycle stop pauses playback and destroy releases the player.
 */
package com.melvivik.sdk.channels.main.features.asset.audio.player

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps one player per lifecycleOwner across recompositions and builds it on the application
 * context. Cleanup is sent when the player leaves composition or the owner changes; it only has
 * effect once initialize has created the ExoPlayer, because dispatchIntent returns early before
 * that.
 */
@Composable
fun rememberAudioPlayer(
    lifecycleOwner: LifecycleOwner,
): ExoPlayerPearsonAudioPlayer {
    val context = LocalContext.current.applicationContext
    val player = remember(lifecycleOwner) {
        ExoPlayerPearsonAudioPlayer(context, lifecycleOwner)
    }
    DisposableEffect(player) {
        onDispose { player.dispatchIntent(AudioPlayerIntent.Cleanup) }
    }
    return player
}


class ExoPlayerPearsonAudioPlayer(
    private val appContext: Context,
    private val lifecycleOwner: LifecycleOwner,
    private var params: AudioPlayerParams? = null
) {
    /**
     * Values one card renders for its own params; progress is always within 0 to 1.
     */
    internal data class UiSnapshot(
        val isActive: Boolean,
        val durationMs: Long,
        val positionMs: Long,
        val progress: Float
    )

    /**
     * Null until initialize builds it and null again after release; while it is null every intent
     * is ignored.
     */
    internal var exoPlayer: ExoPlayer? = null
        private set

    /**
     * Only one listener is kept; each call to withOnTimeChangeListener replaces the previous one.
     */
    private var onTimeChangeListener: ((PlaybackSecondHasChanged) -> Unit)? = null

    private val _state = MutableStateFlow<AudioPlayerContentState>(AudioPlayerContentState.Loading)
    val state: StateFlow<AudioPlayerContentState> = _state.asStateFlow()

    /**
     * Contextual data used by the internal time tracker.
     *
     * This is keyed by the media URL.
     */
    private val playbackContexts = mutableMapOf<String, AudioPlaybackContext>()
    /**
     * Last whole second reported per URL, so a callback fires once per second change rather than
     * on every 500 ms poll.
     */
    private val lastSecondByUrl = mutableMapOf<String, Int>()

    /**
     * Kept so release can unregister it and initialize can register it again when it builds a new
     * player.
     */
    private var lifecycleObserver: LifecycleEventObserver? = null

    /**
     * A non-null handler marks polling as running, which makes startProgressUpdates a no-op while
     * it is set.
     */
    private var progressHandler: Handler? = null
    private var progressRunnable: Runnable? = null

    init {
        // Both events go through dispatchIntent, so they do nothing before a player exists.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    dispatchIntent(AudioPlayerIntent.Pause)
                }

                Lifecycle.Event.ON_DESTROY -> {
                    dispatchIntent(AudioPlayerIntent.Cleanup)
                }

                else -> {}
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        lifecycleObserver = observer
    }

    /**
     * Returns the URL of the given [AudioPlayerParams]
     * currently being processed by the [ExoPlayerPearsonAudioPlayer]
     */
    fun currentSourceUrl(): String? = params?.url

    internal fun computeUiSnapshot(
        params: AudioPlayerParams,
        ready: AudioPlayerContentState.Ready?
    ): UiSnapshot {
        // Only the card whose URL matches the loaded params reflects live player state; other
        // cards show their stored duration and a zero position.
        val isSelected = currentSourceUrl() == params.url
        // A live duration is used only when positive, else params.durationSec in milliseconds,
        // else 0; e.g. live 0 with durationSec 95 gives 95000.
        val effectiveDurationMs = (ready?.takeIf { isSelected }?.durationMs?.takeIf { it > 0L }
            ?: params.durationSec?.times(1000L) ?: 0L)
        val effectivePositionMs = ready?.takeIf { isSelected }?.positionMs ?: 0L
        // E.g. position 30000 of 120000 gives 0.25; a position past the end is clamped to 1, and a
        // zero duration gives 0 instead of dividing by zero.
        val progress =
            if (effectiveDurationMs <= 0L) 0f else (effectivePositionMs.toFloat() / effectiveDurationMs).coerceIn(
                0f,
                1f
            )
        return UiSnapshot(
            isActive = isSelected,
            durationMs = effectiveDurationMs,
            positionMs = effectivePositionMs,
            progress = progress
        )
    }

    /**
     * Registers a callback to notify about playback time changes in seconds.
     */
    fun withOnTimeChangeListener(listener: (PlaybackSecondHasChanged) -> Unit): ExoPlayerPearsonAudioPlayer {
        // Returns this so the call can be chained after construction.
        onTimeChangeListener = listener
        return this
    }

    /**
     * Registers a [AudioPlaybackContext] associated with the given media URL. When provided,
     * the internal time tracker will emit [PlaybackSecondHasChanged] callbacks
     * for contents with a URL matching the given [AudioPlaybackContext] instance
     */
    fun setPlaybackContext(context: AudioPlaybackContext) {
        // A later context with the same sourceUrl replaces the earlier one.
        playbackContexts[context.sourceUrl] = context
    }

    /**
     * Removes any registered [AudioPlaybackContext] for the given URL
     */
    fun removePlaybackContext(url: String) {
        playbackContexts.remove(url)
        // Also forgets the last reported second, so a context registered again gets a callback on
        // the next poll.
        lastSecondByUrl.remove(url)
    }

    /**
     * Runs on every poll and returns quietly when there is no player, no loaded params or no
     * context for the loaded URL; the listener is therefore invoked on the main thread.
     */
    private fun dispatchPlaybackProgress() {
        val player = exoPlayer ?: return
        val currentUrl = currentSourceUrl() ?: return
        val context = playbackContexts[currentUrl] ?: return

        val positionMs = player.currentPosition
        // Uses the live duration in whole seconds when it is at least 1 s, else
        // params.durationSec, which may be null; e.g. 90500 ms gives 90, while 500 ms gives 0 and
        // falls back.
        val durationSec =
            player.duration.takeIf { it > 0L }?.div(1000)?.takeIf { it > 0 } ?: params?.durationSec

        // The float keeps the fraction for the callback, and the int drives change detection; e.g.
        // 12.7 s gives 12, so a poll at 12.9 stays silent and one at 13.2 fires.
        val secondFloat = (positionMs / 1000f).coerceAtLeast(0f)
        val secondInt = secondFloat.toInt()
        val lastSecond = lastSecondByUrl[currentUrl]

        // The first poll for a URL always fires, because no second is stored for it yet.
        if (lastSecond == null || lastSecond != secondInt) {
            lastSecondByUrl[currentUrl] = secondInt
            onTimeChangeListener?.invoke(
                PlaybackSecondHasChanged(
                    asset = context.asset,
                    channelId = context.channelId,
                    channelContentSource = context.channelContentSource,
                    newSecond = secondFloat,
                    durationSec = durationSec
                )
            )
        }
    }

    /**
     * Copies a live snapshot into Ready, or publishes Loading when the player has been released or
     * never built.
     */
    private fun dispatchStateUpdate() {
        exoPlayer?.let { player ->
            val isPlaying = player.isPlaying
            val durationMs = player.duration.takeIf { it > 0L } ?: 0L
            val positionMs = player.currentPosition
            // Counts as buffering when less than one second is buffered ahead; e.g. position 5000
            // with 5800 buffered gives true.
            val isBuffering = player.bufferedPosition < player.currentPosition + 1000
            _state.value = AudioPlayerContentState.Ready(
                isPlaying = isPlaying,
                durationMs = durationMs,
                positionMs = positionMs,
                isBuffering = isBuffering
            )
        } ?: run { _state.value = AudioPlayerContentState.Loading }
    }

    /**
     * Formats as minutes and seconds without hours; e.g. 125000 gives "2:05" and 3725000 gives
     * "62:05".
     */
    @SuppressLint("DefaultLocale")
    internal fun formatMillis(ms: Long): String {
        if (ms <= 0L) return "0:00"
        val totalSeconds = ms / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%d:%02d", minutes, seconds)
    }

    /**
     * Play and pause changes, and buffering or ready states, refresh the published state; the end
     * state also clears playWhenReady.
     */
    private fun initializePlayerListener() {
        exoPlayer?.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                dispatchStateUpdate()
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING, Player.STATE_READY -> {
                        dispatchStateUpdate()
                    }

                    Player.STATE_ENDED -> {
                        // Clearing playWhenReady at the end lets the card show the play button,
                        // and a later Play restarts from 0 in dispatchIntent.
                        exoPlayer?.playWhenReady = false
                        dispatchStateUpdate()
                    }
                }
            }
        })
    }

    /**
     * Polling stops first, so the runnable no longer reads the player while it is released.
     * Params, contexts and last seconds are reset, so callers must register contexts again, and
     * the next initialize loads media from scratch.
     */
    private fun release() {
        stopProgressUpdates()
        lifecycleObserver?.let { lifecycleOwner.lifecycle.removeObserver(it) }
        try {
            exoPlayer?.release()
        } catch (e: Throwable) {
            // Failures while releasing the player are ignored.
        }
        exoPlayer = null
        params = null
        playbackContexts.clear()
        lastSecondByUrl.clear()
    }

    /**
     * Clamps the target between 0 and the duration, with no upper bound when the duration is
     * unknown; e.g. 5000 rewound by 10000 gives 0, and 115000 of 120000 forwarded gives 120000.
     */
    private fun seekBy(exo: ExoPlayer, deltaMs: Long) {
        val duration = if (exo.duration > 0) exo.duration else Long.MAX_VALUE
        val target = (exo.currentPosition + deltaMs).coerceIn(0L, duration)
        exo.seekTo(target)
    }

    /**
     * Posts once immediately and then every 500 ms on the main looper; polling also continues
     * while paused and stops only in stopProgressUpdates.
     */
    private fun startProgressUpdates() {
        if (progressHandler != null) return
        progressHandler = Handler(Looper.getMainLooper())
        progressRunnable = object : Runnable {
            override fun run() {
                dispatchStateUpdate()
                // Also emit time callbacks whenever the playback second changes.
                dispatchPlaybackProgress()
                // Reads progressHandler on each run, so after stopProgressUpdates has nulled it
                // the runnable stops re-posting itself.
                progressHandler?.postDelayed(this, 500L)
            }
        }
        progressHandler?.post(progressRunnable!!)
    }

    /**
     * Every intent needs an existing player, so Initialize sent through here only re-applies the
     * stored params to a player that already exists; the first player must come from initialize.
     */
    fun dispatchIntent(intent: AudioPlayerIntent) {
        val exo = exoPlayer ?: return
        when (intent) {
            is AudioPlayerIntent.Play -> {
                // Playing after the end restarts from the beginning instead of staying at the end.
                if (exo.playbackState == Player.STATE_ENDED) {
                    exo.seekTo(0)
                }
                exo.playWhenReady = true
            }

            is AudioPlayerIntent.Pause -> {
                exo.playWhenReady = false
            }

            is AudioPlayerIntent.SeekTo -> {
                exo.seekTo(intent.positionMs)
            }

            is AudioPlayerIntent.Cleanup -> {
                release()
            }

            is AudioPlayerIntent.Initialize -> {
                // Passes the stored params, so the same-URL branch of initialize runs, which seeks
                // back to params.progress and resumes polling without reloading.
                initialize(params)
            }

            is AudioPlayerIntent.Rewind -> {
                seekBy(exo, -10000)
            }

            is AudioPlayerIntent.Forward -> {
                seekBy(exo, 10000)
            }
        }
        // Runs after every intent; after Cleanup it publishes Loading, because exoPlayer is then
        // null.
        dispatchStateUpdate()
    }

    /**
     * Initializes the [ExoPlayerPearsonAudioPlayer]'s inner [ExoPlayer] with
     * the given [AudioPlayerParams]. If the same [AudioPlayerParams.url] is passed,
     * the [ExoPlayerPearsonAudioPlayer] won't be initialized again and return `true`
     * instead.
     * @return A [Boolean] value indicating if the initialization was successfully
     */
    fun initialize(params: AudioPlayerParams?): Boolean {
        // Null params return false without building a player.
        val requestedUrl = params?.url ?: return false

        // Built on the first call or after a release, which also removed the lifecycle observer,
        // so it is registered here again.
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(appContext).build()
            initializePlayerListener()
            lifecycleObserver?.let { lifecycleOwner.lifecycle.addObserver(it) }
        }

        val exo = exoPlayer ?: return false
        // The same URL skips loading but still seeks to params.progress, so a card playing at 40 s
        // with progress 0 jumps back to 0. A different URL replaces params and prepares a new
        // media item. Neither path changes playWhenReady.
        val sameUrl = this.params?.url == requestedUrl
        if (sameUrl) {
            startProgressUpdates()
            exo.seekTo(params.progress)
            dispatchStateUpdate()
            return true
        } else {
            this.params = params
            val mediaItem = MediaItem.fromUri(requestedUrl)
            exo.setMediaItem(mediaItem)
            exo.prepare()
            startProgressUpdates()
            exo.seekTo(params.progress)
            dispatchStateUpdate()
            return true
        }
    }

    /**
     * Nulling the handler lets a later startProgressUpdates start polling again.
     */
    private fun stopProgressUpdates() {
        progressRunnable?.let { progressHandler?.removeCallbacks(it) }
        progressRunnable = null
        progressHandler = null
    }

    /**
     * Renders one card for params; reading state here recomposes the card on every poll while a
     * player is active.
     */
    @Composable
    fun InflatePlayer(
        modifier: Modifier,
        params: AudioPlayerParams,
        topContent: (@Composable () -> Unit)? = null,
        onPlayClicked: (() -> Unit)? = null
    ) {
        val state by this.state.collectAsState()
        val ready = state as? AudioPlayerContentState.Ready

        // Pauses on disposal or URL change only when this card's URL is the one loaded, so other
        // cards leaving composition don't stop playback.
        DisposableEffect(params.url) {
            onDispose {
                if (currentSourceUrl() == params.url) {
                    dispatchIntent(AudioPlayerIntent.Pause)
                }
            }
        }

        Surface(
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            elevation = 0.dp
        ) {
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp)) {
                if (topContent != null) {
                    topContent()
                    Spacer(modifier = Modifier.height(24.dp))
                }

                val ui = computeUiSnapshot(
                    params = params,
                    ready = ready
                )
                val progress = ui.progress

                LinearProgressIndicator(
                    progress = progress,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .clip(RoundedCornerShape(100)),
                    color = Color(0xFF0CC0AD),
                    backgroundColor = Color(0xFF424C62)
                )

                Spacer(modifier = Modifier.height(8.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = formatMillis(ui.positionMs),
                        style = MaterialTheme.typography.body2.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 16.sp
                        )
                    )
                    // Never negative; e.g. 120000 minus 30000 shows "-1:30", and an unknown
                    // duration shows "-0:00".
                    val remaining = (if (ui.durationMs > 0L) ui.durationMs - ui.positionMs else 0L).coerceAtLeast(0L)
                    Text(
                        text = "-${formatMillis(remaining)}",
                        style = MaterialTheme.typography.body2.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 16.sp
                        )
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_audio_rewind),
                        contentDescription = "Rewind 10 seconds",
                        modifier = Modifier.clickable { if (ui.isActive) dispatchIntent(AudioPlayerIntent.Rewind) }
                    )
                    // Show play/pause depending on state
                    if (ui.isActive && ready != null && ready.isPlaying) {
                        Icon(
                            painter = painterResource(R.drawable.ic_audio_pause_button),
                            contentDescription = "Pause",
                            modifier = Modifier.clickable { dispatchIntent(AudioPlayerIntent.Pause) }
                        )
                    } else {
                        Icon(
                            painter = painterResource(R.drawable.ic_audio_play_button),
                            contentDescription = "Play",
                            modifier = Modifier.clickable {
                                // initialize must run before Play, because dispatchIntent ignores
                                // intents while no player exists. It loads this card's URL and
                                // seeks to params.progress, and onPlayClicked runs before playback
                                // starts.
                                val sameUrl = exoPlayer != null && currentSourceUrl() == params.url
                                if (!sameUrl) initialize(params)
                                onPlayClicked?.invoke()
                                dispatchIntent(AudioPlayerIntent.Play)
                            }
                        )
                    }
                    Icon(
                        painter = painterResource(R.drawable.ic_audio_forward),
                        contentDescription = "Forward 10 seconds",
                        modifier = Modifier.clickable { if (ui.isActive) dispatchIntent(AudioPlayerIntent.Forward) }
                    )
                }
            }
        }
    }
}
