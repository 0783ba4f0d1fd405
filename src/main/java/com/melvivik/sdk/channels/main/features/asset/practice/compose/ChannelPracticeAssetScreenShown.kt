/*
 * Renders the practice asset screen once an asset is shown: a toolbar, a practice card that can
 * embed a video solution player, and related assets below it. ChannelPracticeAssetScreenShown
 * builds fullscreen listeners that toggle system UI before forwarding to the screen actions, and
 * turns one-time events into a local popup state that pauses the video. It also gets a player from
 * getPlayerForPracticeAssetScreen, which the card reaches through its getPlayer and getPlayerView
 * lambdas. The player is remembered per content id and playback position, and on non-compact
 * screens also per fullscreen flag and orientation. The state's fullscreen flag decides the
 * background, whether the toolbar and related assets appear, and how the card is sized.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color.Companion.Black
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.CollectAsEffect
import com.melvivik.sdk.channels.main.features.asset.common.compose.AssetPositionInAssets
import com.melvivik.sdk.channels.main.features.asset.common.compose.AssetToolbarActions
import com.melvivik.sdk.channels.main.features.asset.common.compose.ChannelAssetScreenToolbar
import com.melvivik.sdk.channels.main.features.asset.common.compose.relatedAssetsComponent
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapper
import com.melvivik.sdk.channels.main.features.asset.practice.PracticeActivity
import com.melvivik.sdk.channels.main.features.asset.practice.internal.ChannelPracticeAssetScreenOneTimerEvent
import com.melvivik.sdk.channels.main.features.asset.practice.internal.ChannelPracticeAssetState
import com.melvivik.sdk.channels.main.features.asset.practicescreen.compose.PracticeCardContent
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.ChannelPracticeAssetPracticeCardActions
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.PracticeContentLocation
import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.ExoPlayerPearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PearsonVideoPlayerConfig
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerIntent
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.PreExecExoPlayerFullScreenListenerImpl
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.YoutubeFullScreenListenerImpl
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.getVideoParamsByAssetParams
import com.melvivik.sdk.channels.main.features.channel.common.internal.ChannelVideoAssetCardLocation
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Stateless apart from two local states: the popup type, which only pauses the player, and a
 * per-asset flag that guards analytics init. Everything else is read from the passed state and
 * maps, and user input goes back out through actions.
 */
@Composable
internal fun ChannelPracticeAssetScreenShown(
    state: ChannelPracticeAssetState.PracticeAssetShownState,
    assetsViewsState: ChannelAssetsViewsPojo,
    assetsCompletionState: Map<String, CompletionAssetInfoDto>,
    actions: ChannelPracticeAssetScreenActions,
) {
    // The screen must be hosted by a PracticeActivity, because the cast throws for any other
    // context and both fullscreen listeners need that activity.
    val context = LocalContext.current as PracticeActivity
    // These are lazy locals rather than remembered values, so a new listener is built on the first
    // read in each composition, which is the getPlayerForPracticeAssetScreen call below.
    val youtubeFullscreenListener by lazy { YoutubeFullScreenListenerImpl(context) }
    val exoPlayerFullscreenListener by lazy {
        // The system bars are hidden before entering fullscreen and shown before leaving it, and
        // the start and isPlaying values are then forwarded to the matching action; both callbacks
        // return true.
        PreExecExoPlayerFullScreenListenerImpl(
            activity = context,
            beforeEnterFullScreen = { start, isPlaying ->
                ActivityConfigHandler.hideSystemUI(context)
                actions.beforeEnterFullScreen.invoke(start, isPlaying)
                true
            },
            beforeExitFullScreen = { start, isPlaying ->
                ActivityConfigHandler.showSystemUI(context)
                actions.beforeExitFullScreen.invoke(start, isPlaying)
                true
            }
        )
    }
    val fullScreen = state.isFullScreen

    // The fullscreen layout uses a black backdrop behind the video, while the normal layout uses
    // the theme background.
    val screenModifier = Modifier
        .fillMaxSize()
        .run {
            if (fullScreen) {
                background(Black)
            } else {
                background(pearsonChannelsColors.background)
            }
        }

    // For the PRACTICE channel type the count is forced to 0; otherwise it is looked up by asset
    // id and is null when the asset or its entry is missing.
    val viewsCount = if (state.activeChannelType == ChannelType.PRACTICE) {
        0
    } else {
        assetsViewsState.views[state.practiceAsset?.id]
    }

    // Holds the popup type set by one-time events; the paused-video effect in the card clears it
    // back to NONE.
    var showSubscriptionDialog by remember { mutableStateOf(FreemiumShownPopupType.NONE) }

    // collect one time events to show/hide the popup
    actions.getOneTimeEventSource?.let { oneTimeEventSource ->
        oneTimeEventSource.CollectAsEffect { oneTimeEvent ->
            when (oneTimeEvent) {
                is ChannelPracticeAssetScreenOneTimerEvent.ShowFreemiumPopupAtPracticeScreen -> {
                    showSubscriptionDialog = FreemiumShownPopupType.SUB_WALL
                }

                is ChannelPracticeAssetScreenOneTimerEvent.ShowFreemiumSubPausedPopupAtPracticeScreen -> {
                    showSubscriptionDialog = FreemiumShownPopupType.SUB_PAUSED
                }

                is ChannelPracticeAssetScreenOneTimerEvent.ShowNotAuthorizedPopupAtPracticeScreen -> {
                    showSubscriptionDialog = FreemiumShownPopupType.NON_AUTH
                }

                else -> {
                    // Any other event type resets the popup state, so an earlier popup request
                    // that has not been handled yet is dropped.
                    showSubscriptionDialog = FreemiumShownPopupType.NONE
                }
            }
        }
    }

    // The result is null when the solution is not a video, when the asset params are not basic
    // video params, or when no player factory is available.
    val player = getPlayerForPracticeAssetScreen(
        state = state,
        actions = actions,
        youtubeFullscreenListener = youtubeFullscreenListener,
        exoPlayerFullscreenListener = exoPlayerFullscreenListener,
    )

    Column(
        modifier = screenModifier,
    ) {
        // content is recreated when the practice asset changes
        key(state.practiceAsset?.id) {
            // The toolbar is hidden in fullscreen so the card gets the whole height; its position
            // is the displayable number out of the total asset count.
            if (!fullScreen) {
                ChannelAssetScreenToolbar(
                    actions = AssetToolbarActions(
                        onBackButtonClick = actions.onBackButtonClick,
                        onPreviousButtonClick = actions.onPrevPracticeClick,
                        onNextButtonClick = actions.onNextPracticeClick,
                    ),
                    positionInAssets = AssetPositionInAssets(
                        assetPosition = state.currentAssetDisplayableNumber,
                        assets = state.assets.size
                    )
                )
            }

            // This is remembered inside key(asset id), so it starts again at false for each new
            // practice asset, which lets analytics be initialised once per asset.
            val playerInitialized = remember { mutableStateOf(false) }

            // weight(1f) makes the list take all height left under the toolbar, or the full screen
            // when the toolbar is hidden.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
            ) {
                item {

                    PracticeCardContent(
                        modifier = Modifier.run {
                            // In fullscreen the card fills the list's viewport via
                            // fillParentMaxSize; otherwise it spans the width and wraps its
                            // height.
                            if (fullScreen) {
                                fillParentMaxSize()
                            } else {
                                fillMaxWidth().wrapContentHeight()
                            }
                        }.padding(horizontal = Padding.dp16),
                        cardState = state.cardState,
                        actions = ChannelPracticeAssetPracticeCardActions(
                            onMultipleChoiceAnswerCardClick = actions.onMultipleChoiceAnswerCardClick,
                            onFlipMultipleChoiceCardButtonClick = actions.onFlipMultipleChoiceCardButtonClick,
                            getPlayer = { player },
                            getPlayerView = { pl, modifier ->
                                state.solutionState.run {
                                    // The player view is drawn only for a video solution with a
                                    // non-null asset; for any other solution getPlayerView emits
                                    // nothing.
                                    if (this is PracticeSolutionState.Video && this.asset != null) {
                                        FreemiumVideoPlayerWrapper(
                                            modifier = modifier,
                                            wrapperState = state.freemiumPlayerState,
                                            asset = asset,
                                            location = ChannelVideoAssetCardLocation.PRACTICE,
                                            playerView = {
                                                (pl as? ExoPlayerPearsonVideoPlayer<VideoPlayerVideoParams>)?.ContinuePlayback(
                                                    modifier = modifier,
                                                    playbackPosition = state.playbackPosition
                                                )
                                                // player analytics are initialized only once
                                                LaunchedEffect(key1 = Unit) {
                                                    // LaunchedEffect(Unit) runs again whenever the
                                                    // player view re-enters composition, for example
                                                    // after scrolling away in the lazy list; the flag
                                                    // keeps analytics init to one call per asset.
                                                    if (!playerInitialized.value) {
                                                        actions.initAnalyticsOnPlayer.invoke()
                                                        playerInitialized.value = true
                                                    }
                                                }
                                            },
                                            onVideoClick = actions.onVideoClick,
                                        )
                                        // The popup state works as a one-shot pause trigger: any
                                        // non-NONE value pauses the current video and is then
                                        // cleared. Keying on the value restarts the effect when a
                                        // different popup type arrives. If no video solution is
                                        // composed, the value stays set until another event
                                        // changes it.
                                        if (showSubscriptionDialog != FreemiumShownPopupType.NONE) {
                                            LaunchedEffect(showSubscriptionDialog) {
                                                pl?.dispatchIntent(VideoPlayerIntent.VideoReadyPlayerIntent.PauseCurrentVideo)
                                                showSubscriptionDialog = FreemiumShownPopupType.NONE
                                            }
                                        }
                                    }
                                }
                            },
                            onUpvoteClick = { actions.onUpvoteClick.invoke(state.practiceAsset!!.id) },
                            onDownvoteClick = { actions.onDownvoteClick.invoke(state.practiceAsset!!.id) },
                            onCommentsClick = { actions.onCommentsClick.invoke(state.practiceAsset!!.id) },
                            onResetButtonClicked = actions.onResetButtonClick,
                            onCompletionButtonClick = actions.onCompletionButtonClick,
                        ),
                        location = PracticeContentLocation.AtPracticeAssetScreen,
                        viewsCount = viewsCount,
                        assetRank = assetsViewsState.ranks[state.practiceAsset?.id],
                        userRank = assetsViewsState.userRanks[state.practiceAsset?.id] ?: 0,
                        commentsCount = state.practiceAsset?.id?.let { assetsViewsState.commentsCountByAssetId(it) },
                        completed = assetsCompletionState[state.practiceAsset?.id]?.completed,
                        isFullScreen = fullScreen,
                    )
                }

                // Related assets are not shown in fullscreen. relatedAssetsComponent returns a
                // LazyListScope block, which is invoked here on the list's own scope.
                if (!fullScreen) {
                    relatedAssetsComponent(
                        modifier = Modifier,
                        relatedType = state.currentActiveRelatedType,
                        relatedVideos = state.relatedVideos,
                        relatedPractices = state.relatedPractices,
                        assetsViewsState = assetsViewsState,
                        assetsCompletionState = assetsCompletionState,
                        onMenuOptionClick = actions.onSwitchRelatedTab,
                        onRelatedAssetClick = actions.onOpenRelatedAsset
                    ).invoke(this)
                }
            }
        }
    }
}

@Preview(showSystemUi = true)
@Composable
fun ChannelPracticeAssetScreenShown_Preview() {
    PearsonChannelsTheme {

    }
}

/**
 * Builds the video player for a video solution. The owner from LocalLifecycleOwner becomes the
 * receiver and is passed to the factory as the player's lifecycle owner.
 */
@Composable
internal fun getPlayerForPracticeAssetScreen(
    state: ChannelPracticeAssetState.PracticeAssetShownState,
    actions: ChannelPracticeAssetScreenActions,
    youtubeFullscreenListener: FullscreenListener,
    exoPlayerFullscreenListener: ExoPlayerFullScreenListener,
): BasePearsonVideoPlayer<VideoPlayerVideoParams>? =
    LocalLifecycleOwner.current.run {
        val solutionState = state.solutionState
        (solutionState as? PracticeSolutionState.Video)?.asset?.let {

            val contentId = it.id

            // Non-basic params and a null from getVideoParamsByAssetParams both end the outer let
            // with null, so there is no player.
            val params = (it.params as? ChannelVideoBasicAssetParams)?.let { assetParams -> getVideoParamsByAssetParams(
                assetParams,
                state.channelId,
                contentId,
            ) } ?: return@let null

            // continuePlayback is read for the config but is not a remember key, so changing it
            // alone does not rebuild an existing player.
            val continuePlayback = state.continuePlayback
            val playbackPosition = state.playbackPosition
            val fullScreenPlayer = state.isFullScreen
            val orientation = LocalConfiguration.current.orientation
            // Only non-compact screens count fullscreen and orientation as reasons to rebuild the
            // player.
            val manuallySetFullscreenOrientation = !LocalContext.current.isCompactScreen()
            // takeIf turns the last two keys into null on compact screens, so toggling fullscreen
            // or rotating there reuses the player. On a non-compact screen a change from keys (id,
            // 5000, false, 1) to (id, 5000, true, 1) builds a new player. Any change of
            // playbackPosition rebuilds it on every screen size.
            remember(
                contentId, // to re-init when asset changed
                playbackPosition,
                fullScreenPlayer.takeIf { manuallySetFullscreenOrientation },
                orientation.takeIf { manuallySetFullscreenOrientation },
            ) {
                // A new player starts at playbackPosition, in fullscreen if the state says so, and
                // playing only when continuePlayback is set. Requests use the action scope or,
                // when that is null, a fresh IO scope; every rebuild also creates a new Main scope
                // for UI work.
                actions.getVideoPlayerFactory.invoke()
                    ?.getPlayerByParams(
                        playerParams = params,
                        lifecycleOwner = this,
                        requestsCoroutineScope = actions.coroutineScope
                            ?: CoroutineScope(Dispatchers.IO),
                        uiCoroutineScope = CoroutineScope(Dispatchers.Main),
                        youtubeFullscreenListener = youtubeFullscreenListener,
                        exoPlayerFullscreenListener = exoPlayerFullscreenListener,
                    )
                    ?.withConfig(
                        PearsonVideoPlayerConfig(
                            playOnInit = continuePlayback,
                            millisOnInit = playbackPosition,
                            areInFullscreenFromStart = fullScreenPlayer,
                            onTimeChangeListener = actions.onVideoPlayerTimeChangedListener
                        )
                    )
            }
        }
    }
