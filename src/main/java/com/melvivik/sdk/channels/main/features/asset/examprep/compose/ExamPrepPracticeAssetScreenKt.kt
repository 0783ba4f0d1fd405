/*
 * Shows the exam prep practice screen inside a PracticeActivity, drawing a loading indicator or
 * practice content from the view model's state flow. The state drives three things: whether the
 * top bar shows, which body renders, and whether a comments bottom sheet opens. Back presses go to
 * the activity as a result event rather than to the dispatcher's default handling. One-time events
 * from the view model can trigger a completion snackbar. Dismissing the comments sheet sends an
 * intent back to the same view model.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep.compose

import androidx.lifecycle.viewmodel.compose.viewModel
import android.annotation.SuppressLint
import androidx.activity.addCallback
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvivik.sdk.channels.base.network.models.channels.comments.AnnotationLink
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.extensions.CollectAsEffect
import com.melvivik.sdk.channels.main.common.ui.extensions.observeLifecycle
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetEvents
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetState
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetViewModel
import com.melvivik.sdk.channels.main.features.asset.practice.PracticeActivity
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeActivityResultEvent
import com.melvivik.sdk.channels.main.features.comments.ui.feed.CommentsBottomSheet
import kotlinx.coroutines.launch

/**
 * [ExamPrepPracticeAssetScreen] is the main container for the practice asset experience in Exam Prep.
 *
 * It renders from a single state:
 *
 * 1. State == [ExamPrepPracticeAssetState.PracticeAssetState] -> [ExamPrepPracticeAssetContent], and the related
 *    comments in a [CommentsBottomSheet] when a comments id is present.
 * 2. State == [ExamPrepPracticeAssetState.Loading] -> [ChannelContentLoading].
 *
 * The [ExamPrepPracticeAssetTopBar] is hidden in full screen mode, and a back press reports
 * [PracticeActivityResultEvent.BackPress] to the hosting [PracticeActivity].
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
internal fun ExamPrepPracticeAssetScreen(viewModel: ExamPrepPracticeAssetViewModel) {

    // The hosting context must be a PracticeActivity; any other context makes this cast throw.
    val practiceActivity = LocalContext.current as PracticeActivity

    // Keyed on the activity, so the callback is added once per activity and removed when the
    // screen leaves composition. Without removal, a stale callback would keep catching back
    // presses.
    DisposableEffect(practiceActivity) {
        // addCallback creates an enabled callback, so while it is registered the dispatcher's
        // default back behaviour does not run.
        val backCallback = practiceActivity.onBackPressedDispatcher.addCallback {
            practiceActivity.setResult(PracticeActivityResultEvent.BackPress)
        }
        onDispose { backCallback.remove() }
    }

    viewModel.observeLifecycle(LocalLifecycleOwner.current.lifecycle)

    val state by viewModel.state.collectAsStateWithLifecycle()
    // Loading and any other non-practice state count as not full screen, so the top bar is shown
    // while loading.
    val isFullScreen =
        state is ExamPrepPracticeAssetState.PracticeAssetState && (state as ExamPrepPracticeAssetState.PracticeAssetState).isFullScreen
    // Remembered so the same host survives recomposition and a snackbar already showing is not
    // lost.
    val snackBarHostState = remember { SnackbarHostState() }
    // showSnackbar suspends until the snackbar is dismissed, so it runs in this composition-scoped
    // scope, which is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Resolved here during composition so the launched coroutine only needs the plain string.
    val snackBarText = stringResource(R.string.snack_bar_mark_as_complete)

    // Only ShowCompletionSnackBar is acted on; every other one-time event is ignored here.
    viewModel.oneTimerEvents.CollectAsEffect { event ->
        if (event is ExamPrepPracticeAssetEvents.ShowCompletionSnackBar) {
            with(scope) {
                launch {
                    snackBarHostState.showSnackbar(snackBarText)
                }
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {

        if (!isFullScreen) {
            Column(
                verticalArrangement = Arrangement.Top,
            ) {
                // Top bar, hidden in full screen mode
                ExamPrepPracticeAssetTopBar(state = state, viewModel = viewModel)
            }
        }

        // Copied into a local val so the smart casts below work on the delegated state; states
        // that are neither Loading nor PracticeAssetState render nothing.
        when (val currentState = state) {
            is ExamPrepPracticeAssetState.Loading -> {
                ChannelContentLoading()
            }

            is ExamPrepPracticeAssetState.PracticeAssetState -> {
                ExamPrepPracticeAssetContent(
                    state = currentState,
                    viewModel = viewModel
                )
            }

            else -> {}
        }
    }
    (state as? ExamPrepPracticeAssetState.PracticeAssetState)?.let { currentState ->
        currentState.commentsId?.let { commentsId ->
            // Create an AnnotationLink object and set it to the CommentsViewModel

            val link1 = AnnotationLink(
                commentsId
            )
            // The inner link carries only the comments id and is wrapped by an outer link carrying
            // the channel id and title. For example, comments id c1 in channel ch9 gives
            // AnnotationLink(ch9, title, AnnotationLink(c1)).
            val link2 = AnnotationLink(
                currentState.channelId, currentState.channelTitle, link1
            )

            // This runs on every recomposition while a comments id is present, so the comments
            // view model receives the link again each time. The sheet is placed outside the Column
            // so it overlays the content. Dismissing it sends OpenCommentsIntent with a null id.
            viewModel.commentsViewModel.setAnnotationLink(link2)

            // Show CommentsBottomSheet
            CommentsBottomSheet(
                viewModel = viewModel.commentsViewModel,
                onDismiss = {
                    viewModel.dispatchIntent(
                        ExamPrepPracticeAssetScreenIntent.OpenCommentsIntent(
                            null,
                        )
                    )
                },
            )
        }
    }
}

@SuppressLint("UnusedMaterialScaffoldPaddingParameter", "ViewModelConstructorInComposable")
@Preview(showBackground = false)
@Composable
private fun ExamPrepPracticeAssetScreen_Preview() {
    PearsonChannelsTheme {
        // The preview obtains the view model through viewModel() instead of taking one from a
        // caller.
        ExamPrepPracticeAssetScreen(viewModel = viewModel())
    }
}
