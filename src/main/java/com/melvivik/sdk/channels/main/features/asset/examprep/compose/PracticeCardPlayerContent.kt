/*
 * Returns the composable content for a practice card's video player. When the player is the
 * ExoPlayer-backed kind, the content resumes from the state's saved playback position. Otherwise
 * it draws nothing, yet analytics are still started.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetState
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetViewModel
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.ExoPlayerPearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams

internal fun PracticeCardPlayerContent(
    player: BasePearsonVideoPlayer<VideoPlayerVideoParams>,
    modifier: Modifier,
    state: ExamPrepPracticeAssetState.PracticeAssetState,
    isPlayerInitialized: MutableState<Boolean>,
    viewModel: ExamPrepPracticeAssetViewModel,
): @Composable (Modifier) -> Unit = {
    val exoPlayer = player as? ExoPlayerPearsonVideoPlayer<VideoPlayerVideoParams>
    exoPlayer?.ContinuePlayback(modifier, state.playbackPosition)
    // Initializes analytics with the player state only the first time the player is shown.
    LaunchedEffect(Unit) {
        // The caller holds this flag, so it outlives the effect. When the content leaves and
        // re-enters composition, LaunchedEffect(Unit) runs again, but analytics are not
        // initialized a second time.
        if (!isPlayerInitialized.value) {
            viewModel.initAnalyticsWithPlayerState()
            isPlayerInitialized.value = true
        }
    }
}
