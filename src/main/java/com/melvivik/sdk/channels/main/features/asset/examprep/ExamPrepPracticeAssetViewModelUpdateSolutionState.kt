/*
 * Picks the solution to show for a practice asset and emits it into the view model's state flow.
 * It tries a matching batch video first, then text from the textSolutions cache, then loads the
 * text through the use case. Only successful loads are cached.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState

internal suspend fun ExamPrepPracticeAssetViewModel.updateSolutionState(
    asset: ChannelAsset
) {
    val state = _state.value as? ExamPrepPracticeAssetState.PracticeAssetState ?: return
    // Any state other than None, including TextSolutionLoading, ends the call, so a second call
    // during a load does not start another one.
    if (state.solutionState != PracticeSolutionState.None) return

    val videoAssets = initParams.videoAssetsAtBatch
    val explanationAsset: PracticeSolutionState = PracticeCardState.findExplanationVideoAsset(
        asset,
        videoAssets
    )?.let { PracticeSolutionState.Video(asset = it) } ?: run {
        if (textSolutions[asset.id] != null) {
            val textSolution = textSolutions[asset.id]!!
            PracticeSolutionState.TextSolution(text = textSolution)
        } else {
            // Loading is emitted before the suspending call, so observers see it while the text is
            // fetched.
            _state.emit(state.copyState(PracticeSolutionState.TextSolutionLoading))

            val textSolution = loadMSQTextualSolutionUseCase.invoke(
                initParams.channelId,
                asset.id,
            )
            // A null result is not cached and yields None, so a later call can try again.
            textSolution?.let {
                textSolutions[asset.id] = it
                PracticeSolutionState.TextSolution(text = it)
            } ?: PracticeSolutionState.None
        }
    }

    // The state may have changed while the solution was loading, so it is read again.
    (_state.value as? ExamPrepPracticeAssetState.PracticeAssetState)?.let {
        _state.emit(it.copyState(explanationAsset))
    }
}
