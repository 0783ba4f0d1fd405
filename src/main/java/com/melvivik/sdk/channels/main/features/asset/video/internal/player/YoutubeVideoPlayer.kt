/*
 * Hosts a YouTubePlayerView from the android-youtube-player library inside Compose and loads or
 * cues one YouTube video taken from the channel asset params. InflatePlayer builds the view in an
 * AndroidView factory, registers it with the lifecycle and turns off automatic initialization. A
 * LaunchedEffect then calls initialize on the main thread, which starts the iframe player; its
 * onReady callback stores the player and loads the video. Call withConfig before InflatePlayer,
 * since config is read at view creation, at readiness and on each time tick. Leaving composition
 * releases the view; intents and lifecycle events are ignored.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelYoutubeVideoAssetParams
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class YoutubeVideoPlayer(
    private val params: VideoPlayerVideoParams?,
    private val lifecycleOwner: LifecycleOwner,
    private val fullScreenListener: FullscreenListener?,
    val uiCoroutineScope: CoroutineScope
) : BasePearsonVideoPlayer<VideoPlayerVideoParams>,
    LifecycleEventObserver {
    /**
     * Set only in onReady, so it stays null until the iframe player is ready; initialize uses it
     * as its already-initialized guard.
     */
    private var youtubePlayer: YouTubePlayer? = null
    private var youtubePlayerView: YouTubePlayerView? = null
    private var config: PearsonVideoPlayerConfig =
        PearsonVideoPlayerConfig.DEFAULT_PLAYER_CONFIG

    private val _playerStateFlow = lazy {
        MutableStateFlow<VideoPlayerContentState>(VideoPlayerContentState.VideoPlayerLoadingContentState)
    }

    /**
     * Nothing shown here emits into this flow, so it keeps the loading state.
     */
    override val state: StateFlow<VideoPlayerContentState> = _playerStateFlow.value.asStateFlow()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // do nothing
    }

    override fun dispatchIntent(intent: VideoPlayerIntent) {
        // do nothing
    }

    internal fun initialize(view: YouTubePlayerView) {
        if (youtubePlayer != null) {
            Log.d("PlayerVideoPlayer", "Youtube Player Already initialized")
            return
        }
        setUpPlayer(view) { youTubePlayer ->
            Log.d("PlayerVideoPlayer", "Youtube Player init: OK!")
            youtubePlayer = youTubePlayer
            // If params are another type, the asset is not a YouTube asset or videoId is null, the
            // player becomes ready with no video loaded.
            val params = params as? VideoPlayerChannelsVideoParams
            val assetParams = params?.assetParams as? ChannelYoutubeVideoAssetParams
            assetParams?.videoId?.let { videoId ->
                if (config.playOnInit) {
                    youtubePlayer?.let { player ->
                        player.loadOrCueVideo(
                            lifecycleOwner.lifecycle,
                            videoId,
                            config.millisOnInit / 1000f
                        )
                    }
                } else {
                    // Cueing loads the video at the offset without starting playback.
                    youtubePlayer?.let { player ->
                        player.cueVideo(
                            videoId,
                            config.millisOnInit / 1000f
                        )
                    }
                }
            }
        }
        // The listener is attached at once, before the player is ready, so full-screen events can
        // reach it as soon as the view emits them.
        fullScreenListener?.let {
            view.addFullscreenListener(fullScreenListener)
        }
    }

    /**
     * Detaches the full-screen listener and the lifecycle observer before releasing the view;
     * clearing both fields lets a later initialize set the player up again.
     */
    internal fun releaseResources() {
        fullScreenListener?.let {
            youtubePlayerView?.removeFullscreenListener(fullScreenListener)
        }
        youtubePlayerView?.let { lifecycleOwner.lifecycle.removeObserver(it) }
        youtubePlayerView?.release()
        youtubePlayerView = null
        youtubePlayer = null
    }

    private fun setUpPlayer(yPlayer: YouTubePlayerView, onPlayerReady: (YouTubePlayer) -> Unit) {
        val listener = object : AbstractYouTubePlayerListener() {
            private val DEBOUNCE_DELTA_SEC = 0.100f
            // Starts two deltas below zero so the first tick passes: at second 0 the delta is 0.2,
            // which is at least 0.1.
            private var debounceLastSec = 0f - 2 * DEBOUNCE_DELTA_SEC
            override fun onReady(youTubePlayer: YouTubePlayer) {
                super.onReady(youTubePlayer)
                onPlayerReady(youTubePlayer)
            }

            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
                super.onError(youTubePlayer, error)
                // Errors are only logged; the state flow is not changed.
                Log.d("PlayerVideoPlayer", "Youtube Player Network error: $error")
            }

            // With ticks at 0.0, 0.05 and 0.12 the listener fires at 0.0, skips 0.05 (delta 0.05)
            // and fires at 0.12. Because of abs, a backward seek of at least 0.1 s also fires.
            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                super.onCurrentSecond(youTubePlayer, second)

                config.onTimeChangeListener?.let { listener ->
                    val deltaTime = abs(second - debounceLastSec)
                    if (deltaTime >= DEBOUNCE_DELTA_SEC) {
                        debounceLastSec = second
                        listener.invoke(second)
                    }
                }
            }
        }

        // These are YouTube iframe parameters; ivLoadPolicy 3 hides video annotations.
        val iFramePlayerOptions: IFramePlayerOptions =
            IFramePlayerOptions.Builder()
                .rel(0)
                .ivLoadPolicy(3)
                .ccLoadPolicy(0)
                // The full-screen button is shown only when someone listens to it.
                .fullscreen(if (fullScreenListener != null) 1 else 0).build()

        yPlayer.initialize(
            listener,
            true,
            iFramePlayerOptions
        )
    }

    @Composable
    override fun InflatePlayer(modifier: Modifier) {
        AndroidView(
            factory = {
                YouTubePlayerView(it).also { view ->
                    lifecycleOwner.lifecycle.addObserver(view)
                    // Read once when the view is created, so a later withConfig does not change
                    // it.
                    view.setKeepScreenOn(config.keepScreenOnWhenPlayerInitialized)
                    // manually init the player
                    view.enableAutomaticInitialization = false
                    youtubePlayerView = view
                }
            },
            modifier = modifier
        )
        // Runs initialize on the main thread for each new view value; once the player is ready,
        // the guard in initialize stops repeated setup.
        LaunchedEffect(youtubePlayerView) {
            youtubePlayerView?.let {
                withContext(Dispatchers.Main) {
                    initialize(it)
                }
            }
        }
        // With a Unit key the effect is never restarted, so onDispose runs once, when
        // InflatePlayer leaves composition.
        DisposableEffect(Unit) {
            onDispose {
                releaseResources()
            }
        }
    }

    /**
     * Replaces the whole config and returns the same instance for chaining.
     */
    override fun withConfig(config: PearsonVideoPlayerConfig): YoutubeVideoPlayer {
        this.config = config
        return this
    }
}
