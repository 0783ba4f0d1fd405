/*
 * Shows a channel's active video asset in fullscreen and resumes it from a given playback
 * position. The composable reads the channel content view model from a composition local, then
 * renders nothing unless the screen is in the learn state and the asset has basic video params. It
 * remembers a lambda that builds a configured player, and hands it to a fullscreen wrapper that
 * provides the resulting player to descendants through a composition local. Playback-second
 * changes go back to the view model as intents. Subscription and auth one-time events set a local
 * popup flag, and that flag pauses the player.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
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
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.getVideoParamsByAssetParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.SimpleExoPlayerFullScreenListenerImpl
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelAssetsPreviewMockData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@Composable
fun ShowingVideoAssetInFullscreenModeState(
    activeVideoAsset: ChannelAsset,
    assetPlaybackPosition: Long,
    exoPlayerFullscreenListener: ExoPlayerFullScreenListener
) {
    val lifecycle = LocalLifecycleOwner.current
    // The view model local is nullable, so the function draws nothing when no view model has been
    // provided above it.
    val viewModel = LocalChannelContentViewModel.current ?: return
    val viewModelScope = viewModel.viewModelScope
    val videoParams = activeVideoAsset.params as? ChannelVideoBasicAssetParams ?: return
    // collectAsState subscribes to the view model's state flow, so each new state recomposes this
    // function. Any state other than the learn state leaves the fullscreen area empty.
    val learnState =
        viewModel.state.collectAsState().value as? ChannelContentScreenState.ChannelContentAsLearnState
            ?: return

    // The learn state's data id acts as the channel id both for the player params and for the
    // remembered lambda's key.
    val sectionId = learnState.data.id
    val videoPlayerFactory = viewModel.videoPlayerFactory

    // Player params come from the asset's video params, the section id used as the channel id, and
    // the asset id. They are recomputed on every recomposition, but the remembered lambda keeps
    // the value captured when it was built.
    val videoParamsByAssetParams = getVideoParamsByAssetParams(
        assetParams = videoParams, channelId = sectionId, assetId = activeVideoAsset.id
    )
    // Holds which freemium popup is pending. NONE means no popup, and any other value triggers the
    // pause effect below.
    val showSubscriptionDialog = remember { mutableStateOf(FreemiumShownPopupType.NONE) }
    val uiCoroutineScope = rememberCoroutineScope()

    // Remembered per active asset and section, so the lambda keeps the learnState, lifecycle and
    // listener captured when either last changed. The player is always built from the active asset's params. The
    // asset argument only feeds the playback-second reports.
    val getPlayerForAssetByAssetParams: (ChannelAsset?) -> BasePearsonVideoPlayer<VideoPlayerVideoParams>? =
        remember(activeVideoAsset, sectionId) {
            { asset ->
                videoPlayerFactory.getPlayerByParams(
                    playerParams = videoParamsByAssetParams,
                    lifecycleOwner = lifecycle,
                    requestsCoroutineScope = viewModelScope,
                    uiCoroutineScope = uiCoroutineScope,
                    youtubeFullscreenListener = null,
                    exoPlayerFullscreenListener = exoPlayerFullscreenListener
                )?.withConfig(
                    PearsonVideoPlayerConfig(
                        playOnInit = learnState.playOnInit, onTimeChangeListener = {
                            asset ?: return@PearsonVideoPlayerConfig
                            viewModel.dispatchIntent(
                                ChannelContentIntent.ChannelContentPlaybackSecondHasChangedIntent(
                                    playback = PlaybackSecondHasChanged(
                                        asset = asset,
                                        channelId = learnState.data.id,
                                        channelContentSource = learnState.data.details.contentSource,
                                        newSecond = it,
                                        durationSec = (asset.params as? ChannelVideoBasicAssetParams)?.durationSec
                                    )
                                )
                            )
                        }
                    )
                )
            }
        }

    // The wrapper calls the factory lambda to obtain a player, which may be null, and passes it to
    // the content lambda.
    PlayerInFullscreenWrapper(
        activeAsset = activeVideoAsset,
        playerFactory = getPlayerForAssetByAssetParams,
    ) { player: BasePearsonVideoPlayer<VideoPlayerVideoParams>? ->
        CompositionLocalProvider(LocalProviderOfVideoPlayer provides player) {
            // The wrapper's appearance is driven by the learn state's player state, and the video
            // itself is drawn in its content slot.
            FreemiumVideoPlayerWrapper(
                modifier = Modifier.fillMaxSize(),
                wrapperState = learnState.playerState,
            ) {
                // Only an ExoPlayer-backed player draws anything here. A null player or another
                // player type leaves the slot empty.
                val exoPlayer = player as? ExoPlayerPearsonVideoPlayer<VideoPlayerVideoParams>
                // Playback resumes from the position passed in, which lets the fullscreen view
                // continue from where the asset was.
                exoPlayer?.ContinuePlayback(
                    modifier = Modifier.fillMaxSize(),
                    playbackPosition = assetPlaybackPosition,
                )
            }
            // Pause any occurred video if necessary
            if (showSubscriptionDialog.value != FreemiumShownPopupType.NONE) {
                // Keyed on the popup type. For SUB_WALL, the effect pauses the current video and
                // then resets the flag to NONE, which drops the effect from composition on the
                // next recomposition. A later SUB_PAUSED or NON_AUTH value launches it again.
                LaunchedEffect(showSubscriptionDialog.value) {
                    player?.dispatchIntent(VideoPlayerIntent.VideoReadyPlayerIntent.PauseCurrentVideo)
                    showSubscriptionDialog.value = FreemiumShownPopupType.NONE
                }
            }
            // Events arrive from the view model's one-time stream. One that is already marked
            // dispatched is skipped, and dispatch() marks it so other collectors of the same event
            // ignore it.
            viewModel.oneTimeEvents.CollectAsEffect { event ->
                if (event.isDispatched()) return@CollectAsEffect
                when (event) {
                    is ChannelContentScreenOneTimeEvent.ShowSubscriptionUpgradeDialog -> {
                        event.dispatch()
                        // The upgrade dialog event maps to SUB_WALL, the paused-subscription event
                        // to SUB_PAUSED, and the not-authorized event to NON_AUTH. Each of these
                        // pauses playback once.
                        showSubscriptionDialog.value = FreemiumShownPopupType.SUB_WALL
                    }

                    is ChannelContentScreenOneTimeEvent.ShowSubscriptionPausedDialog -> {
                        event.dispatch()
                        showSubscriptionDialog.value = FreemiumShownPopupType.SUB_PAUSED
                    }

                    is ChannelContentScreenOneTimeEvent.ShowNotAuthorizedDialog -> {
                        event.dispatch()
                        showSubscriptionDialog.value = FreemiumShownPopupType.NON_AUTH
                    }

                    is ChannelContentScreenOneTimeEvent.CloseActiveDialog -> {
                        event.dispatch()
                        // Closing the active dialog only clears the flag, so no pause effect is
                        // launched.
                        showSubscriptionDialog.value = FreemiumShownPopupType.NONE
                    }

                    else -> Unit
                }
            }
        }
    }

}

@Preview
@Composable
private fun ShowingVideoAssetInFullscreenModeStatePreview() {
    // The fullscreen listener is built from the Activity taken from the local context.
    val mActivity = LocalContext.current as Activity
    PearsonChannelsTheme {
        // The preview uses a mock asset and starts playback at position zero.
        ShowingVideoAssetInFullscreenModeState(
            activeVideoAsset = ChannelAssetsPreviewMockData.practiceSQAssetMockData,
            assetPlaybackPosition = 0,
            exoPlayerFullscreenListener = SimpleExoPlayerFullScreenListenerImpl(mActivity)
        )
    }
}
