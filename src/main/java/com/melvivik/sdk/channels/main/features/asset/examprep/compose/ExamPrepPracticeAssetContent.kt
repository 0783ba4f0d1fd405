/*
 * Renders the exam-prep practice screen as a scrollable column of progress, header and practice
 * card items, with a footer pinned below them. The main composable reads its state from the view
 * model's flows and gets a video player from getPlayerForVideoAssetScreen. It wires the card and
 * footer callbacks mostly to viewModel.dispatchIntent, with Done leaving the screen through the
 * back dispatcher. One-time view model events set a popup type; while a video solution is on
 * screen, a non-NONE type pauses the player and is then reset to NONE. Fullscreen mode hides the
 * progress, header and footer and turns the background black.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep.compose

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.CollectAsEffect
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetEvents
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent.CompletionAssetIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent.CompletionAssetIntent.CompleteAssetIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent.CompletionAssetIntent.ResetAssetIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent.NavigationAtPracticeScreenIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent.OpenCommentsIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent.PracticeAssetScreenMultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent.PracticeAssetScreenVideoPlaybackSecondHasChangedIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent.VotePracticeAssetIntent.DownvotePracticeAssetIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent.VotePracticeAssetIntent.UpvotePracticeAssetIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetState.PracticeAssetState
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetViewModel
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapper
import com.melvivik.sdk.channels.main.features.asset.practice.PracticeActivity
import com.melvivik.sdk.channels.main.features.asset.practice.compose.FreemiumShownPopupType
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState.SimpleQuestionPracticeCardState
import com.melvivik.sdk.channels.main.features.asset.practicescreen.compose.PracticeCardFooter
import com.melvivik.sdk.channels.main.features.asset.practicescreen.compose.PracticeCardPrimaryButtonState
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.ChannelPracticeAssetPracticeCardActions
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PearsonVideoPlayerConfig
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerIntent
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.PreExecExoPlayerFullScreenListenerImpl
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.YoutubeFullScreenListenerImpl
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.getVideoParamsByAssetParams
import com.melvivik.sdk.channels.main.features.channel.common.internal.ChannelVideoAssetCardLocation
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen

import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener

/**
 * Composes the whole practice screen for one PracticeAssetState; user actions go back to the view
 * model as intents, and the view model's flows feed the completion, rank and comment data shown.
 */
@Composable
internal fun ExamPrepPracticeAssetContent(
    state: PracticeAssetState,
    viewModel: ExamPrepPracticeAssetViewModel,
) {

    // The hosting context must be a PracticeActivity, because both fullscreen listeners need it;
    // any other context makes this cast throw.
    val activity = LocalContext.current as PracticeActivity

    // Null when no dispatcher owner is provided, in which case the Done button below does nothing.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // The lazy holder is not wrapped in remember, so each recomposition builds a new one. It is
    // first read when passed to getPlayerForVideoAssetScreen, and that function only uses it when
    // it creates a new player.
    val youtubeFullscreenListener by lazy {
        YoutubeFullScreenListenerImpl(activity)
    }

    // Hides the system UI before the ExoPlayer enters fullscreen and shows it again before it
    // exits; both hooks return true.
    val exoPlayerFullscreenListener by lazy {
        PreExecExoPlayerFullScreenListenerImpl(
            activity = activity,
            beforeEnterFullScreen = { _, _ ->
                ActivityConfigHandler.hideSystemUI(activity)
                true
            },
            beforeExitFullScreen = { _, _ ->
                ActivityConfigHandler.showSystemUI(activity)
                true
            }
        )
    }

    val isFullscreen = state.isFullScreen

    // Shared with PracticeCardPlayerContent; it survives recompositions and is not keyed on the
    // asset, so it keeps its value when another practice asset is shown.
    val isPlayerInitialized = remember {
        mutableStateOf(false)
    }

    // Holds the latest popup type from a one-time event. The LaunchedEffect inside getPlayerView
    // clears it back to NONE after pausing the video.
    val showSubscriptionDialog = remember {
        mutableStateOf(FreemiumShownPopupType.NONE)
    }

    val assetsCompletionState by viewModel.assetsCompletionState.collectAsState()

    // Read as a plain value, so any emission of assetsViewState recomposes this screen.
    val assetsViewState = viewModel.assetsViewState.collectAsState().value

    // Passed on as the State object rather than its value, so the child items read the current
    // completion map themselves.
    val assetsCompletionStateCurrent = viewModel.assetsCompletionState.collectAsState()

    // Falls back to 0 when the rank map has no entry for the current asset id; the vote intents
    // and the footer both use this value.
    val userRank = assetsViewState.userRanks[state.practiceAsset?.id] ?: 0

    // Null whenever the solution is not a video with basic video params, so getPlayer can hand the
    // card a null player.
    val videoPlayer = getPlayerForVideoAssetScreen(
        state = state,
        viewModel = viewModel,
        youtubeFullscreenListener = youtubeFullscreenListener,
        exoPlayerFullscreenListener = exoPlayerFullscreenListener,
    )

    viewModel.oneTimerEvents.CollectAsEffect {
        // Maps the three freemium and authorization events to their popup types; any other event
        // sets NONE, which the pause effect ignores.
        showSubscriptionDialog.value = when (it) {
            is ExamPrepPracticeAssetEvents.ShowFreemiumPopupAtPracticeScreen -> {
                FreemiumShownPopupType.SUB_WALL
            }

            is ExamPrepPracticeAssetEvents.ShowFreemiumSubPausedPopupAtPracticeScreen -> {
                FreemiumShownPopupType.SUB_PAUSED
            }

            is ExamPrepPracticeAssetEvents.ShowNotAuthorizedPopupAtPracticeScreen -> {
                FreemiumShownPopupType.NON_AUTH
            }

            else -> {
                FreemiumShownPopupType.NONE
            }
        }
    }

    // Rebuilt on every recomposition, so each lambda captures the current state, userRank and
    // videoPlayer.
    val practiceCardActions = ChannelPracticeAssetPracticeCardActions(
        onMultipleChoiceAnswerCardClick = {
            viewModel.dispatchIntent(
                PracticeAssetScreenMultipleChoiceCardIntent(
                    MultipleChoiceCardIntent.OnSelectAnswerIntent(it)
                )
            )
        },
        onFlipMultipleChoiceCardButtonClick = {

        },
        onPrimaryButtonClick = { type, assetId ->
            when (type) {
                // The same main-button intent the multiple-choice card uses, wrapped so the view
                // model can check the selected answer.
                PracticeCardPrimaryButtonState.CheckAnswer -> {
                    viewModel.dispatchIntent(
                        PracticeAssetScreenMultipleChoiceCardIntent(MultipleChoiceCardIntent.OnButtonMainIntent)
                    )
                }

                // Asks the view model to move to the next practice item; a new asset id then
                // scrolls the list back to the top.
                PracticeCardPrimaryButtonState.Next -> {
                    viewModel.dispatchIntent(NavigationAtPracticeScreenIntent.NavigateToNextPractice)
                }

                PracticeCardPrimaryButtonState.Done -> {
                    // Leaves the screen through the activity's back handling rather than through
                    // an intent.
                    onBackPressedDispatcher?.onBackPressed()
                }

                // Dispatches the same intent as onCompletionButtonClick, with the asset id
                // supplied by the footer or card.
                PracticeCardPrimaryButtonState.MarkAsComplete -> {
                    viewModel.dispatchIntent(
                        CompletionAssetIntent.CompleteAssetIntent(assetId)
                    )
                }

                else -> {
                    // do nothing
                }
            }
        },
        getPlayer = { _ ->
            videoPlayer
        },
        getPlayerView = { player, modifier ->
            val videoState = state.solutionState
            if (videoState is PracticeSolutionState.Video) {
                // Only a Video solution with a non-null asset renders anything here; for any other
                // solution state getPlayerView emits nothing.
                videoState.asset?.let { asset ->
                    FreemiumVideoPlayerWrapper(
                        modifier = modifier,
                        wrapperState = state.freemiumPlayerState,
                        asset = asset,
                        location = ChannelVideoAssetCardLocation.PRACTICE,
                        playerView = {
                            player?.let {
                                // The result of PracticeCardPlayerContent is invoked with this
                                // playerView scope as its argument; nothing is drawn while the
                                // player is null.
                                PracticeCardPlayerContent(
                                    player = it,
                                    modifier = modifier,
                                    state = state,
                                    isPlayerInitialized = isPlayerInitialized,
                                    viewModel = viewModel
                                )(this)
                            }
                        },
                        onVideoClick = {
                            viewModel.dispatchIntent(NavigationAtPracticeScreenIntent.NavigateToNextPractice)
                        }
                    )
                    // Keyed on the popup type: for example, SUB_WALL pauses the video and sets
                    // NONE, which restarts this effect with NONE so it does nothing. The effect
                    // only runs while this video view is composed.
                    LaunchedEffect(showSubscriptionDialog.value) {
                        if (showSubscriptionDialog.value != FreemiumShownPopupType.NONE) {
                            player?.dispatchIntent(VideoPlayerIntent.VideoReadyPlayerIntent.PauseCurrentVideo)
                            showSubscriptionDialog.value = FreemiumShownPopupType.NONE
                        }
                    }
                }
            }
        },
        onUpvoteClick = {
            val assetId = state.practiceAsset!!.id
            viewModel.dispatchIntent(UpvotePracticeAssetIntent(assetId, userRank))
        },
        onDownvoteClick = {
            val assetId = state.practiceAsset!!.id
            viewModel.dispatchIntent(DownvotePracticeAssetIntent(assetId, userRank))
        },
        onCommentsClick = {
            val assetId = state.practiceAsset!!.id
            viewModel.dispatchIntent(OpenCommentsIntent(assetId))
        },
        onResetButtonClicked = { assetId ->
            viewModel.dispatchIntent(ResetAssetIntent(assetId))
        },
        onCompletionButtonClick = { assetId ->
            viewModel.dispatchIntent(CompleteAssetIntent(assetId))
        }
    )

    // Only simple-question cards get a 16 dp side inset; every other card state spans the full
    // width.
    val cardHorizontalPadding = if (state.cardState is SimpleQuestionPracticeCardState) {
        16.dp
    } else {
        0.dp
    }

    // Both branches fill the screen; only the background differs, black in fullscreen and the
    // theme background otherwise.
    val modifier = if (isFullscreen) {
        Modifier
            .fillMaxSize()
            .background(color = Color.Black)
    } else {
        Modifier
            .fillMaxSize()
            .background(color = pearsonChannelsColors.background)
    }

    // A single list state is kept for the whole screen, which is why the effect below resets it
    // when the asset changes.
    val scrollState = rememberLazyListState()

    // Scroll back to the top whenever another practice asset is shown
    LaunchedEffect(key1 = state.practiceAsset?.id) {
        scrollState.scrollToItem(0)
    }

    Column(
        modifier = modifier
    ) {
        // The weight makes the list take whatever height the footer leaves, so the footer stays
        // pinned to the bottom.
        LazyColumn(
            modifier = Modifier
                .weight(1f),
            state = scrollState
        ) {
            // The progress and header items exist only outside fullscreen, so in fullscreen the
            // card is the list's first item.
            if (!isFullscreen) {
                item {
                    ExamPrepPracticeAssetProgressItem(
                        completionState = assetsCompletionStateCurrent,
                        state = state,
                    )
                }

                item {
                    ExamPrepPracticeAssetHeaderItem(
                        state = state
                    )
                }
            }

            item {
                // Always shown; in fullscreen mode it is the only item in the list.
                ExamPrepPracticeAssetCardItem(
                    isFullScreen = isFullscreen,
                    horizontalPadding = cardHorizontalPadding,
                    state = state,
                    assetsViewsState = assetsViewState,
                    assetsCompletionState = assetsCompletionStateCurrent,
                    practiceCardActions = practiceCardActions,
                    userRank = userRank
                )
            }
        }

        if (!isFullscreen) {
            // Shown only outside fullscreen. A null id from the reset callback becomes an empty
            // string, and completed stays null when the completion map has no entry for the asset.
            PracticeCardFooter(
                modifier = Modifier
                    .fillMaxWidth(),
                state = state.cardState,
                assetRank = assetsViewState.ranks[state.practiceAsset?.id],
                userRank = userRank,
                commentsCount = state.practiceAsset?.id?.let { assetsViewState.commentsCountByAssetId(it) },
                onUpvoteClick = practiceCardActions.onUpvoteClick,
                onDownvoteClick = practiceCardActions.onDownvoteClick,
                onResetClick = {
                    practiceCardActions.onResetButtonClicked(it ?: "")
                },
                onButtonClick = practiceCardActions.onPrimaryButtonClick,
                onCommentsButtonClick = practiceCardActions.onCommentsClick,
                completed = assetsCompletionStateCurrent.value[state.practiceAsset?.id]?.completed
            )
        }
    }
}

/**
 * Returns a remembered player for the current video solution, or null when the solution is not a
 * video, has no asset, or its params are not ChannelVideoBasicAssetParams.
 */
@Composable
internal fun getPlayerForVideoAssetScreen(
    state: PracticeAssetState,
    viewModel: ExamPrepPracticeAssetViewModel,
    youtubeFullscreenListener: FullscreenListener,
    exoPlayerFullscreenListener: ExoPlayerFullScreenListener
) : BasePearsonVideoPlayer<VideoPlayerVideoParams>? {

    val lifecycle = LocalLifecycleOwner.current
    val videoState = state.solutionState
    val videoAsset = if (videoState is PracticeSolutionState.Video) {
        videoState.asset
    } else {
        null
    }
    // The safe cast yields null for any other params type, which makes the function return null.
    val videoParams = videoAsset?.params as? ChannelVideoBasicAssetParams
    if (videoAsset == null || videoParams == null) {
        return null
    }
    val assetId = videoAsset.id
    // Computed on every composition but only used when the remember block below creates a new
    // player.
    val playerParams = getVideoParamsByAssetParams(
        videoParams, state.channelId, assetId
    )
    val continuePlayback = state.continuePlayback
    val playbackPosition = state.playbackPosition
    val isFullScreen = state.isFullScreen
    val orientation = LocalConfiguration.current.orientation
    // On non-compact screens the player is recreated when fullscreen mode or orientation changes
    val playerKeys = if (!LocalContext.current.isCompactScreen()) {
        // On a non-compact screen, for example, rotating changes orientation, so the key list
        // differs and a new player is built with the current position and fullscreen flag.
        listOf(isFullScreen, orientation)
    } else {
        // On compact screens the empty list never changes, so only the asset id and playback
        // position decide when to rebuild.
        emptyList()
    }
    // A new player is built whenever the asset id, these keys or playbackPosition change.
    // continuePlayback and the listeners are not keys, so a change to them alone has no effect
    // until the next rebuild. If the factory returns null, withConfig is skipped and null is
    // remembered.
    return remember(assetId, playerKeys, playbackPosition) {
        // The config starts playback according to continuePlayback, seeks to playbackPosition, and
        // opens in fullscreen if the state already is. Each time-change callback is sent to the
        // view model as a playback intent.
        viewModel.videoAssetPlayerFactory.getPlayerByParams(
            playerParams,
            lifecycle,
            viewModel.viewModelScope,
            CoroutineScope(Dispatchers.Main),
            youtubeFullscreenListener,
            exoPlayerFullscreenListener
        )?.withConfig(
            config = PearsonVideoPlayerConfig(
                playOnInit = continuePlayback,
                millisOnInit = playbackPosition,
                areInFullscreenFromStart = isFullScreen,
                onTimeChangeListener = {
                    viewModel.dispatchIntent(
                        PracticeAssetScreenVideoPlaybackSecondHasChangedIntent(it)
                    )
                },
            ),
        )
    }
}

@Composable
private fun ExamPrepPracticeAssetContent_Preview() {
    PearsonChannelsTheme {
    }
}
