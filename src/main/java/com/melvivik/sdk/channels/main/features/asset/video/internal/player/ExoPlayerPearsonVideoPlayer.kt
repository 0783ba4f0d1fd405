/*
 * Wraps one ExoPlayer for Compose. PlayerView creates the player on first composition, binds it to
 * a StyledPlayerView and lets the subclass load the source through initializeWithParams and
 * loadVideoAndPreparePlayer, whose onPlayerReady callback applies the start position and autoplay.
 * Player events, dispatched intents and a 250 ms polling loop all call publishState, which
 * rebuilds the state flow from the live player. Captions work both ways: a stored mode turns text
 * tracks off at creation, and subtitle-button toggles go to saveCaptionSettings. The host
 * lifecycle pauses the player, may resume it and finally releases it; CleanupVideoPlayerIntent
 * also releases it, and the next composition then builds a fresh player.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.melvivik.sdk.channels.base.models.channels.CaptionsMode
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

const val TAG = "PlayerVideoPlayer"

// Progress indicator content for an AnimatedVisibility block.
internal val playerLoadingIndicator: @Composable AnimatedVisibilityScope.() -> Unit = {
    CircularProgressIndicator(
        modifier = Modifier.size(36.dp),
        color = getPearsonChannelsColors().onPrimary,
    )
}

/**
 * Common part of the ExoPlayer-based players (link, Boclips, Clutch): owns the ExoPlayer and its
 * factories, shows it in a StyledPlayerView, turns [VideoPlayerIntent]s into player calls, follows
 * the host's lifecycle and publishes [VideoPlayerContentState]. Subclasses only load their source.
 */
internal abstract class ExoPlayerPearsonVideoPlayer<T : VideoPlayerVideoParams>(
    private val params: T?,
    open val lifecycleOwner: LifecycleOwner,
    protected val uiCoroutineScope: CoroutineScope,
    private val fullScreenListener: ExoPlayerFullScreenListener?,
) : BasePearsonVideoPlayer<T>, LifecycleEventObserver {

    /**
     * Null before the first PlayerView composition and again after release. Subclasses may read it
     * but never replace it.
     */
    protected var exoPlayer: ExoPlayer? = null
        private set
    /**
     * Created together with the player in initializePlayer so subclasses can build media sources.
     * Release does not clear it; the next player creation replaces it.
     */
    protected var dataSourceFactory: DataSource.Factory? = null
        private set
    protected var extractorsFactory: ExtractorsFactory? = null
        private set

    /**
     * Stays at the defaults unless withConfig is called. millisOnInit and playOnInit only take
     * effect if withConfig runs before the player is created.
     */
    private var config: PearsonVideoPlayerConfig = PearsonVideoPlayerConfig.DEFAULT_PLAYER_CONFIG
    private var isFullScreen = false
    /**
     * The polling coroutine; startProgressUpdates keeps at most one active.
     */
    private var progressJob: Job? = null
    private var cueListener: Player.Listener? = null

    /**
     * Starts as loading and returns to loading after release, because publishState maps a null
     * player to that state.
     */
    private val _state =
        MutableStateFlow<VideoPlayerContentState>(VideoPlayerContentState.VideoPlayerLoadingContentState)
    override val state: StateFlow<VideoPlayerContentState> = _state.asStateFlow()

    /**
     * Loads the source of [params] into [exoPlayer]; returns whether loading was started.
     */
    abstract fun initializeWithParams(
        params: VideoPlayerVideoParams,
        onPlayerReady: (Player) -> Unit,
        onCueChange: ((List<Cue>) -> Unit)? = null,
    ): Boolean

    /**
     * Implementations set the source on exoPlayer, prepare it and then call onPlayerReady with it.
     */
    abstract fun loadVideoAndPreparePlayer(
        uri: String,
        onPlayerReady: (Player) -> Unit,
        onCueChange: ((List<Cue>) -> Unit)? = null,
    )

    /**
     * The caption mode the user chose last; null when there is none.
     */
    open fun getCCSettings(onResult: (result: CaptionsMode?) -> Unit) {
        // The default reports null at once, so initializePlayer leaves text tracks enabled.
        onResult(null)
    }

    /**
     * The default stores nothing, so subtitle toggles are lost unless a subclass overrides this.
     */
    open suspend fun saveCaptionSettings(mode: CaptionsMode) {
    }

    /**
     * Sends the cues of the current subtitles to [onCueChange]; a later call replaces the listener.
     */
    protected fun listenToCues(onCueChange: (List<Cue>) -> Unit) {
        // Does nothing before the player exists. Removing the previous listener first keeps
        // exactly one cue listener registered.
        val player = exoPlayer ?: return
        cueListener?.let { player.removeListener(it) }
        cueListener = object : Player.Listener {
            override fun onCues(cueGroup: CueGroup) {
                onCueChange(cueGroup.cues)
            }
        }.also { player.addListener(it) }
    }

    /**
     * Returns this so it can be chained before InflatePlayer.
     */
    override fun withConfig(config: PearsonVideoPlayerConfig): ExoPlayerPearsonVideoPlayer<T> {
        this.config = config
        this.isFullScreen = config.areInFullscreenFromStart
        return this
    }

    private val playerListener = object : Player.Listener {
        // onEvents fires once per batch of player changes, so one publishState covers playing,
        // buffering and ending alike.
        override fun onEvents(player: Player, events: Player.Events) {
            publishState()
        }

        override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
            // Text tracks turned on or off through the subtitle button are the user's new caption
            // setting.
            val mode = if (C.TRACK_TYPE_TEXT in parameters.disabledTrackTypes) CaptionsMode.OFF else CaptionsMode.ON
            // saveCaptionSettings suspends, so it runs on the UI scope. For example, if
            // disabledTrackTypes contains TRACK_TYPE_TEXT, OFF is saved.
            uiCoroutineScope.launch { saveCaptionSettings(mode) }
        }
    }

    /**
     * Creates the player once, then loads the source; the config decides the start position and
     * whether it plays at once.
     */
    private fun initializePlayer(context: Context, startMillis: Long, play: Boolean) {
        // PlayerView calls this on every recomposition, and this guard makes only the first call
        // after a release build a player.
        if (exoPlayer != null) return
        val appContext = context.applicationContext
        dataSourceFactory = DefaultDataSource.Factory(appContext)
        extractorsFactory = DefaultExtractorsFactory()
        val player = ExoPlayer.Builder(appContext).build()
        exoPlayer = player
        player.addListener(playerListener)
        // Applied before the source loads, so a stored OFF hides subtitles from the start. Null or
        // ON leaves text tracks enabled.
        getCCSettings { mode ->
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, mode == CaptionsMode.OFF)
                .build()
        }
        lifecycleOwner.lifecycle.addObserver(this)
        // With no compatible params, the player exists but gets no source and no polling. The
        // state stays loading until a player event fires.
        val requestedParams = params ?: return
        initializeWithParams(requestedParams, onPlayerReady = { readyPlayer ->
            if (startMillis > 0) readyPlayer.seekTo(startMillis)
            readyPlayer.playWhenReady = play
            publishState()
        })
        // Runs even when initializeWithParams returned false.
        startProgressUpdates()
    }

    private fun publishState() {
        val player = exoPlayer
        // The flow is rewritten whole each time, so every field always reflects the player at that
        // moment.
        _state.value = if (player == null) {
            VideoPlayerContentState.VideoPlayerLoadingContentState
        } else {
            VideoPlayerContentState.VideoPlayerReadyContentState(
                isEnded = player.playbackState == Player.STATE_ENDED,
                isPlaying = player.isPlaying,
                isLoadingVideo = player.playbackState == Player.STATE_BUFFERING,
                currentMillis = player.currentPosition,
            )
        }
    }

    private fun startProgressUpdates() {
        // Keeps repeated initialization from starting a second polling loop.
        if (progressJob?.isActive == true) return
        progressJob = uiCoroutineScope.launch {
            // The value -1 makes the first reading always differ, so the listener fires on the
            // first tick of playback.
            var lastSecond = -1f
            while (isActive) {
                // Ends the loop once release has cleared the player.
                val player = exoPlayer ?: break
                if (player.isPlaying) {
                    // The position is not truncated, so 1250 ms gives 1.25. The value changes on
                    // almost every 250 ms tick while playing, and the listener fires each time.
                    val second = player.currentPosition / 1000f
                    if (second != lastSecond) {
                        lastSecond = second
                        config.onTimeChangeListener?.invoke(second)
                    }
                    publishState()
                }
                delay(PROGRESS_INTERVAL_MS)
            }
        }
    }

    private fun release() {
        // Polling stops first so it cannot read a player that is being released.
        progressJob?.cancel()
        progressJob = null
        lifecycleOwner.lifecycle.removeObserver(this)
        // The listener is detached before release so no late events call publishState on a dead
        // player.
        exoPlayer?.removeListener(playerListener)
        exoPlayer?.release()
        exoPlayer = null
        cueListener = null
        // Publishes the loading state because exoPlayer is now null.
        publishState()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Every pause stops playback. Only the VIDEO_RESUMED strategy restarts it; the
            // default, VIDEO_PAUSED, leaves it paused.
            Lifecycle.Event.ON_PAUSE -> exoPlayer?.playWhenReady = false
            Lifecycle.Event.ON_RESUME -> if (config.onResumePlayerStrategy == OnResumePlayerStrategy.VIDEO_RESUMED) {
                exoPlayer?.playWhenReady = true
            }
            Lifecycle.Event.ON_DESTROY -> release()
            else -> Unit
        }
    }

    override fun dispatchIntent(intent: VideoPlayerIntent) {
        // Every intent is ignored while there is no player, including cleanup.
        val player = exoPlayer ?: return
        when (intent) {
            is VideoPlayerIntent.VideoViewGotClickedIntent -> player.playWhenReady = !player.playWhenReady
            is VideoPlayerIntent.VideoReadyPlayerIntent.PlayCurrentVideo -> {
                // An ended player does not restart just from playWhenReady, so it is first rewound
                // to 0.
                if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
                player.playWhenReady = true
            }
            is VideoPlayerIntent.VideoReadyPlayerIntent.PauseCurrentVideo -> player.playWhenReady = false
            is VideoPlayerIntent.VideoReadyPlayerIntent.RewindCurrentVideo -> player.seekTo(intent.millisecond)
            is VideoPlayerIntent.CleanupVideoPlayerIntent -> release()
            is VideoPlayerIntent.ReinitializeVideoPlayerIntent.StartFromBeginningVideoPlayerIntent -> {
                player.seekTo(0)
                player.playWhenReady = true
            }
            is VideoPlayerIntent.ReinitializeVideoPlayerIntent.ContinuePlaybackVideoPlayerIntent -> {
                player.seekTo(intent.playbackPosition)
                player.playWhenReady = true
            }
        }
        // Pushes the result out at once instead of waiting for a player event; after cleanup this
        // republishes the loading state.
        publishState()
    }

    @Composable
    override fun InflatePlayer(modifier: Modifier) {
        // The config start values apply only if this composition creates the player.
        PlayerView(modifier, config.millisOnInit, config.playOnInit)
    }

    /**
     * Shows the player going on from [playbackPosition] ms: an existing player keeps its source and
     * seeks, a new one loads the source and starts there.
     */
    @Composable
    fun ContinuePlayback(modifier: Modifier, playbackPosition: Long) {
        // If this call creates the player, it starts at playbackPosition. If a player already
        // exists, only the effect below moves it.
        PlayerView(modifier, playbackPosition, true)
        // Keyed on the position, so a new position seeks again. The seek is skipped when the
        // player is already there.
        LaunchedEffect(playbackPosition) {
            exoPlayer?.let { player ->
                if (player.currentPosition != playbackPosition) player.seekTo(playbackPosition)
                player.playWhenReady = true
            }
        }
    }

    @Composable
    private fun PlayerView(modifier: Modifier, startMillis: Long, play: Boolean) {
        val context = LocalContext.current
        // Runs inside composition on each recomposition; the guard in initializePlayer keeps this
        // cheap.
        initializePlayer(context, startMillis, play)
        AndroidView(
            factory = { viewContext ->
                StyledPlayerView(viewContext).apply {
                    player = exoPlayer
                    keepScreenOn = config.keepScreenOnWhenPlayerInitialized
                    setShowSubtitleButton(true)
                    if (fullScreenListener != null) {
                        setFullscreenButtonClickListener { enterFullScreen ->
                            isFullScreen = enterFullScreen
                            // Falls back to 0 and not playing if the player was released while the
                            // view remained.
                            val position = exoPlayer?.currentPosition ?: 0L
                            val playing = exoPlayer?.isPlaying ?: false
                            if (enterFullScreen) {
                                fullScreenListener.onEnterFullScreen(position, playing)
                            } else {
                                fullScreenListener.onExitFullScreen(position, playing)
                            }
                        }
                    }
                }
            },
            update = { view -> view.player = exoPlayer },
            modifier = modifier,
        )
        // Keyed on Unit, so this registers once per entry into composition and disposes when the
        // view leaves.
        DisposableEffect(Unit) {
            onDispose {
                // The view goes, the player stays for the next view (e.g. after a full-screen
                // switch); it is released by CleanupVideoPlayerIntent or when the host is destroyed.
                exoPlayer?.playWhenReady = false
            }
        }
    }

    private companion object {
        /**
         * Four polls per second at most.
         */
        const val PROGRESS_INTERVAL_MS = 250L
    }
}
