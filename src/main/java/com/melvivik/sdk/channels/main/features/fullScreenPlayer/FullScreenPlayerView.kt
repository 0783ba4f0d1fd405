/*
 * Shows a full-screen video player for the view model's active video asset and reacts to the view
 * model's one-time events. Each recomposition reads the view model's state and returns early until
 * a channel id, an asset id and basic video parameters are all present. A remembered provider
 * function builds the player from the factory and configures it to send every reported playback
 * second back to the view model as an intent. The fullscreen wrapper passes that player to its
 * descendants through a composition local. Subscription events pause playback through a
 * short-lived effect, and completion events show a snackbar.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.extensions.CollectAsEffect
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapper
import com.melvivik.sdk.channels.main.features.asset.practice.compose.FreemiumShownPopupType
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.ExoPlayerPearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PearsonVideoPlayerConfig
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerIntent
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.SimpleExoPlayerFullScreenListenerImpl
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.getVideoParamsByAssetParams
import com.melvivik.sdk.channels.main.features.channel.content.compose.LocalProviderOfVideoPlayer
import com.melvivik.sdk.channels.main.features.channel.content.compose.PlayerInFullscreenWrapper
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Draws nothing while any of the three values checked below is missing.
 */
@Composable
internal fun FullScreenPlayerView(
    exoPlayerFullscreenListener: ExoPlayerFullScreenListener,
    viewModel: FullScreenPlayerViewModel
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val requestsScope = viewModel.viewModelScope
    // Reading value from collectAsState makes this composable recompose whenever the view model
    // emits a new state.
    val state = viewModel.state.collectAsState().value

    val courseId = state.channelId ?: return
    val assetId = state.activeVideoAsset?.id ?: return
    // The safe cast yields null for any other parameter type, so assets whose params are not
    // ChannelVideoBasicAssetParams also end composition here.
    val activeVideoAssetParams = state.activeVideoAsset?.params as? ChannelVideoBasicAssetParams ?: return
    val videoPlayerFactory = viewModel.videoPlayerFactory
    val videoParams = getVideoParamsByAssetParams(
        activeVideoAssetParams, courseId, assetId
    )

    // Holds the popup type that was last requested. NONE means that no pause is pending.
    var showSubscriptionDialog by remember { mutableStateOf(FreemiumShownPopupType.NONE) }
    val snackBarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the coroutine launched below.
    val snackBarText = stringResource(id = R.string.snack_bar_mark_as_complete)

    // remember has no keys, so the closure keeps videoParams, courseId and state.playOnInit from
    // the composition that created it, even when later states carry different values.
    val exoPlayerProvider = remember {
        fun(asset: ChannelAsset?): BasePearsonVideoPlayer<VideoPlayerVideoParams>? {
            // If the factory returns null, the safe call skips withConfig and the provider returns
            // null.
            return videoPlayerFactory.getPlayerByParams(
                playerParams = videoParams,
                lifecycleOwner = lifecycleOwner,
                requestsCoroutineScope = requestsScope,
                uiCoroutineScope = CoroutineScope(Dispatchers.Main),
                youtubeFullscreenListener = null,
                exoPlayerFullscreenListener = exoPlayerFullscreenListener
            )?.withConfig(
                PearsonVideoPlayerConfig(
                    playOnInit = state.playOnInit,
                    onTimeChangeListener = fun(secondsWasPlayed: Float) {
                        // With no asset there is nothing to attribute progress to, so time updates
                        // are dropped.
                        if (asset == null) return
                        // durationSec becomes null when the asset's params are not basic video
                        // params. The content source is fixed to HIGH_EDUCATION.
                        viewModel.dispatchIntent(
                            FullScreenPlayerIntent.PlaybackSecondHasChangedIntent(
                                PlaybackSecondHasChanged(
                                    asset = asset,
                                    channelId = courseId,
                                    channelContentSource = ChannelContentSource.HIGH_EDUCATION,
                                    newSecond = secondsWasPlayed,
                                    durationSec = (asset.params as? ChannelVideoBasicAssetParams)?.durationSec
                                )
                            )
                        )
                    }
                )
            )
        }
    }

    Box(modifier = Modifier.fillMaxWidth()) {
        // The content lambda gets whatever the provider produced, which may be null. This is why
        // the pause below uses a safe call.
        PlayerInFullscreenWrapper(
            activeAsset = state.activeVideoAsset,
            playerFactory = exoPlayerProvider
        ) { player ->
            CompositionLocalProvider(LocalProviderOfVideoPlayer provides player) {
                FreemiumVideoPlayerWrapper(
                    modifier = Modifier.fillMaxWidth(),
                    wrapperState = state.playerState,
                    playerView = {
                        if (player is ExoPlayerPearsonVideoPlayer<*>) {
                            // Playback resumes from the position stored in state.
                            player.ContinuePlayback(
                                Modifier.fillMaxWidth(),
                                state.assetPlaybackPosition
                            )
                        }
                    }
                )
                // Any shown popup pauses the video and is reset right away
                if (showSubscriptionDialog != FreemiumShownPopupType.NONE) {
                    // The effect is keyed on the popup type. For example, SUB_PAUSED starts the
                    // effect, which pauses the player and sets NONE. That removes this branch, so
                    // a later SUB_WALL enters fresh and pauses the player again.
                    LaunchedEffect(showSubscriptionDialog) {
                        player?.dispatchIntent(VideoPlayerIntent.VideoReadyPlayerIntent.PauseCurrentVideo)
                        showSubscriptionDialog = FreemiumShownPopupType.NONE
                    }
                }
                // Events that are already marked as dispatched are skipped. Each handled branch
                // marks its event first, so a second collection does not act on it again.
                viewModel.oneTimeEvents.CollectAsEffect { event ->
                    if (event.isDispatched()) return@CollectAsEffect

                    when (event) {
                        is ChannelContentScreenOneTimeEvent.ShowSubscriptionUpgradeDialog -> {
                            event.dispatch()
                            showSubscriptionDialog = FreemiumShownPopupType.SUB_WALL
                        }

                        is ChannelContentScreenOneTimeEvent.ShowSubscriptionPausedDialog -> {
                            event.dispatch()
                            showSubscriptionDialog = FreemiumShownPopupType.SUB_PAUSED
                        }

                        is ChannelContentScreenOneTimeEvent.CloseActiveDialog -> {
                            event.dispatch()
                            showSubscriptionDialog = FreemiumShownPopupType.NONE
                        }
                        is ChannelContentScreenOneTimeEvent.ShowCompletionSnackBar -> {
                            event.dispatch()
                            // showSnackbar suspends until the snackbar is dismissed, so it runs in
                            // the remembered composition scope rather than in the collector.
                            scope.launch {
                                snackBarHostState.showSnackbar(
                                    message = snackBarText
                                )
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
        // Declared after the player inside the Box so that it draws on top, aligned to the bottom
        // centre.
        SnackbarHost(
            hostState = snackBarHostState,
            modifier = Modifier.align(
                Alignment.BottomCenter
            ),
            snackbar = { data -> Snackbar(snackbarData = data) }
        )
    }

}

@Preview(showBackground = true)
@Composable
private fun FullScreenPlayerViewPreview() {
    // The cast throws if the preview context is not an Activity. The fullscreen listener below
    // needs an Activity.
    val context = LocalContext.current as Activity
    PearsonChannelsTheme {
        val exoPlayerFullscreenListener = SimpleExoPlayerFullScreenListenerImpl(
            context
        )
        // The view model comes from the current ViewModelStoreOwner, so the preview shows only
        // what its initial state allows past the early returns.
        val viewModel: FullScreenPlayerViewModel = viewModel()
        FullScreenPlayerView(
            exoPlayerFullscreenListener = exoPlayerFullscreenListener,
            viewModel = viewModel
        )
    }
}
