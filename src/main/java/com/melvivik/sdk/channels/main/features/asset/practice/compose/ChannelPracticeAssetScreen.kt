/*
 * Draws the practice asset screen from a view model. It reads the view model's state flows, turns
 * each user gesture into an intent sent to the view model, and shows the practice content, a
 * loading indicator or nothing, depending on the state. A back-press callback on the hosting
 * activity sets a result, and one-time events from the view model drive a completion snackbar.
 * When the shown state carries a comments id, the comments view model gets an annotation link and
 * a comments bottom sheet is drawn over the screen. A plain error box and previews follow.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.compose

import androidx.activity.addCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.base.network.models.channels.comments.AnnotationLink
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.CollectAsEffect
import com.melvivik.sdk.channels.main.common.ui.extensions.observeLifecycle
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.practice.PracticeActivity
import com.melvivik.sdk.channels.main.features.asset.practice.internal.ChannelPracticeAssetScreenIntent
import com.melvivik.sdk.channels.main.features.asset.practice.internal.ChannelPracticeAssetScreenOneTimerEvent
import com.melvivik.sdk.channels.main.features.asset.practice.internal.ChannelPracticeAssetState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.ChannelPracticeAssetViewModel
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeActivityResultEvent
import com.melvivik.sdk.channels.main.features.comments.ui.feed.CommentsBottomSheet
import kotlinx.coroutines.launch

@Composable
internal fun ChannelPracticeAssetScreen(viewModel: ChannelPracticeAssetViewModel) {
    // The context must be a PracticeActivity: any other host makes this cast throw, and later
    // lines call activity-only members on it.
    val activity = LocalContext.current as PracticeActivity
    // Keyed on the activity, so the callback is registered once per activity. onDispose removes
    // it, so leaving composition does not leave a stale callback in the dispatcher. The callback
    // is enabled and its lambda only calls setResult with BackPress.
    DisposableEffect(activity) {
        val backCallback = activity.onBackPressedDispatcher.addCallback { activity.setResult(PracticeActivityResultEvent.BackPress) }
        onDispose { backCallback.remove() }
    }
    viewModel.observeLifecycle(LocalLifecycleOwner.current.lifecycle)
    // Reading .value here makes the composable recompose on each new state. The completion state
    // is kept as a State and is only read in the shown branch.
    val practiceState = viewModel.state.collectAsState().value
    val practiceAssetsViews = viewModel.assetsViewState.collectAsState().value
    val practiceAssetsCompletion = viewModel.assetsCompletionState.collectAsState()
    // This can be null when no dispatcher owner is in the composition. The back button click then
    // does nothing because of the safe call.
    val backPressHandler = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val snackBarState = remember { SnackbarHostState() }

    val coroutineScope = rememberCoroutineScope()
    // The string is resolved during composition because stringResource is composable and can't be
    // called inside the launched coroutine below.
    val snackBarMessage = stringResource(R.string.snack_bar_mark_as_complete)
    // Only ShowCompletionSnackBar is handled here and other one-time events are ignored.
    // showSnackbar suspends until the snackbar is dismissed, so it runs in its own coroutine and
    // doesn't hold up the event collection.
    viewModel.oneTimerEvents.CollectAsEffect { event ->
        if (event is ChannelPracticeAssetScreenOneTimerEvent.ShowCompletionSnackBar) {
            coroutineScope.launch { snackBarState.showSnackbar(snackBarMessage) }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize(),
    ) {

        // Only two states render anything: the shown state draws the practice content and Loading
        // draws the loading indicator. Any other state leaves the box empty apart from the
        // snackbar host.
        when (practiceState) {

            is ChannelPracticeAssetState.PracticeAssetShownState -> {

                // The actions are rebuilt on each recomposition, so every lambda captures this
                // composition's practiceState and practiceAssetsViews. The vote lambdas look up
                // the user's rank by the shown asset's id, not by the clicked id. For example,
                // with userRanks of "a" to 1 and asset id "a", they send 1, and a missing key
                // sends 0. onOpenRelatedAsset first passes the selection to the view model,
                // because activity.openRelatedAsset takes no arguments. Work launched through
                // coroutineScope is tied to the view model, not to this composition.
                val actions = ChannelPracticeAssetScreenActions(
                    onBackButtonClick = { backPressHandler?.onBackPressed() },
                    onNextPracticeClick = {
                        viewModel.dispatchIntent(
                            ChannelPracticeAssetScreenIntent.NavigationAtPracticeScreenIntent.NavigateAtFurtherPractice
                        )
                    },
                    onPrevPracticeClick = {
                        viewModel.dispatchIntent(
                            ChannelPracticeAssetScreenIntent.NavigationAtPracticeScreenIntent.NavigateAtPreviousPractice
                        )
                    },
                    onMultipleChoiceAnswerCardClick = {
                        viewModel.dispatchIntent(
                            ChannelPracticeAssetScreenIntent.PracticeAssetScreenMultipleChoiceCardIntent(
                                MultipleChoiceCardIntent.OnSelectAnswerIntent(it)
                            )
                        )
                    },
                    onFlipMultipleChoiceCardButtonClick = {
                        viewModel.dispatchIntent(
                            ChannelPracticeAssetScreenIntent.PracticeAssetScreenMultipleChoiceCardIntent(
                                MultipleChoiceCardIntent.OnButtonMainIntent
                            )
                        )
                    },
                    getVideoPlayerFactory = {viewModel.videoAssetPlayerFactory},
                    initAnalyticsOnPlayer = {
                        viewModel.initAnalyticsWithPlayerState()
                    },
                    onVideoPlayerTimeChangedListener = { second ->
                        viewModel.dispatchIntent(
                            ChannelPracticeAssetScreenIntent.PracticeAssetScreenVideoPlaybackSecondHasChangedIntent(
                                second
                            )
                        )
                    },
                    getOneTimeEventSource = viewModel.oneTimerEvents,
                    onVideoClick = { relatedAsset ->
                        viewModel.dispatchIntent(
                            ChannelPracticeAssetScreenIntent.RequestVideoPlaybackIntent(
                                practiceState.channelId,
                                relatedAsset,
                                practiceState.cardState
                            )
                        )
                    },
                    onUpvoteClick = { id ->
                        viewModel.dispatchIntent(
                            ChannelPracticeAssetScreenIntent.VotePracticeAssetIntent.UpvotePracticeAssetIntent(
                                id, practiceAssetsViews.userRanks[practiceState.practiceAsset?.id] ?: 0
                            )
                        )
                    },
                    onDownvoteClick = { id ->
                        viewModel.dispatchIntent(
                            ChannelPracticeAssetScreenIntent.VotePracticeAssetIntent.DownvotePracticeAssetIntent(
                                id, practiceAssetsViews.userRanks[practiceState.practiceAsset?.id] ?: 0
                            )
                        )
                    },
                    onResetButtonClick = { id ->
                        viewModel.dispatchIntent(
                            ChannelPracticeAssetScreenIntent.CompletionAssetIntent.ResetAssetIntent(
                                id)
                        )
                    },
                    onCommentsClick = { id ->
                        viewModel.dispatchIntent(ChannelPracticeAssetScreenIntent.OpenCommentsIntent(id))
                    },
                    onCompletionButtonClick = { id ->
                        viewModel.dispatchIntent(
                            ChannelPracticeAssetScreenIntent.CompletionAssetIntent.CompleteAssetIntent(
                                id)
                        )
                    },
                    onSwitchRelatedTab = { relatedAssetType ->
                        when(relatedAssetType){
                            // Only the VIDEO and PRACTICE tabs dispatch a switch intent. Any other
                            // related asset type is ignored.
                            RelatedAssetType.VIDEO -> viewModel.dispatchIntent(ChannelPracticeAssetScreenIntent.SwitchToRelatedVideos)
                            RelatedAssetType.PRACTICE -> viewModel.dispatchIntent(ChannelPracticeAssetScreenIntent.SwitchToRelatedPractices)
                            else -> Unit
                        }
                    },
                    onOpenRelatedAsset = { related, type ->
                        viewModel.onRelatedAssetClicked(related, type)
                        activity.openRelatedAsset()
                    },
                    beforeEnterFullScreen = { position, isPlaying ->
                        viewModel.dispatchIntent(
                            ChannelPracticeAssetScreenIntent.VideoInFullScreenIntent.RequestFullScreenIntent(
                                position, isPlaying
                            )
                        )
                    },
                    beforeExitFullScreen = { position, isPlaying ->
                        viewModel.dispatchIntent(
                            ChannelPracticeAssetScreenIntent.VideoInFullScreenIntent.ExitingFullScreenIntent(
                                position, isPlaying
                            )
                        )
                    },
                    coroutineScope = viewModel.viewModelScope
                )
                // The completion state is unwrapped here, so a change to it recomposes this
                // branch.
                ChannelPracticeAssetScreenShown(
                    state = practiceState,
                    assetsViewsState = practiceAssetsViews,
                    assetsCompletionState = practiceAssetsCompletion.value,
                    actions = actions
                )
            }
            is ChannelPracticeAssetState.Loading -> ChannelContentLoading()
            else -> Unit
        }

        // It is declared after the content inside the Box, so the snackbar draws above it, pinned
        // to the bottom center.
        SnackbarHost(
            hostState = snackBarState,
            modifier = Modifier
                .align(Alignment.BottomCenter),
            snackbar = { snackbarData -> Snackbar(snackbarData) },
        )
    }

    // The bottom sheet sits outside the Box and is composed only while the shown state has a
    // non-null comments id. That same check makes the !! below non-null.
    if (practiceState is ChannelPracticeAssetState.PracticeAssetShownState
        && practiceState.commentsId != null
    ) {
        // The outer link carries the channel id and title. The inner link is built from the
        // comments id alone.
        val annotationLink = AnnotationLink(
            practiceState.channelId,
            practiceState.channelTitle,
            AnnotationLink(practiceState.commentsId!!)
        )
        // This runs on every recomposition while the sheet is present and before
        // CommentsBottomSheet composes, so the sheet reads the current channel and comments link.
        viewModel.commentsViewModel.setAnnotationLink(annotationLink)

        CommentsBottomSheet(viewModel = viewModel.commentsViewModel) {
            // Closing the sheet sends OpenCommentsIntent with null, the same intent the comments
            // button sends with an asset id.
            viewModel.dispatchIntent(ChannelPracticeAssetScreenIntent.OpenCommentsIntent(null))
        }
    }
}

@Preview
@Composable
public fun ChannelPracticeAssetScreen_Preview(): Unit = PearsonChannelsTheme {
}

/**
 * It draws an empty box filled with the theme's error color at full height. Its width comes only
 * from the caller's modifier.
 */
@Composable
public fun PracticeError(
    modifier: Modifier = Modifier
): Unit {

    Box(
        modifier = modifier
            .background(getPearsonChannelsColors().error)
            .fillMaxHeight(),
    )
}

/**
 * Uses the default modifier, so the preview shows only what fillMaxHeight and the theme background
 * give.
 */
@Preview
@Composable
public fun PracticeError_Preview(): Unit = PearsonChannelsTheme {

    // demo error screen
    PracticeError()
}
