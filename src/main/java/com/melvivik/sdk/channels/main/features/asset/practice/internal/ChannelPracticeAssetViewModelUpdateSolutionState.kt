package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState

/**
 * Update the [ChannelPracticeAssetState.PracticeAssetShownState] with the solution state of the given asset,
 * showing a loading state while the text solution is fetched.
 *
 * @param asset the current asset.
 */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun ChannelPracticeAssetViewModel.updateSolutionState(
    asset: ChannelAsset,
) {
    val currentUIState = _state.value as? ChannelPracticeAssetState.PracticeAssetShownState ?: return
    // Only a shown state with no solution yet is updated, so a solution that is already loaded or
    // loading is not fetched again.
    if (currentUIState.solutionState != PracticeSolutionState.None) return

    val initParams = initParams
    val videoAssets = initParams.videoAssetsAtBatch
    // first we check if we have a video solution
    val explanationAsset = PracticeCardState.findExplanationVideoAsset(asset, videoAssets)
    // A video explanation takes priority over any text solution.
    val solutionState = if (explanationAsset != null) {
        PracticeSolutionState.Video(explanationAsset)
    }
    // then we check if we have a text solution. No need to call IO if we already have it in cache.
    else if (textSolutions[asset.id] != null) {
        PracticeSolutionState.TextSolution(textSolutions[asset.id]!!)
    }
    // no video nor text solution available at this point, so we have to call IO.
    // we notify the UI so the user can see the loading state.
    else {
        // The loading state is emitted before the suspending fetch so the user sees progress.
        _state.emit(currentUIState.copyState(PracticeSolutionState.TextSolutionLoading))
        val dtoSolution = loadMSQTextualSolutionUseCase(initParams.channelId, asset.id)
        // A null result is not cached, so a later call fetches again and the state goes back to
        // None.
        if (dtoSolution != null) {
            textSolutions[asset.id] = dtoSolution
            PracticeSolutionState.TextSolution(dtoSolution)
        } else {
            PracticeSolutionState.None
        }
    }

    (_state.value as? ChannelPracticeAssetState.PracticeAssetShownState)?.let {
        // The state is read again after the fetch because it may have changed while suspended. The
        // result is dropped if the state is no longer shown.
        _state.emit(it.copyState(solutionState))
    }
}
