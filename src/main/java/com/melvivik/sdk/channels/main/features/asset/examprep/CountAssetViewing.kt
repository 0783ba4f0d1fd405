/*
 * Counts a view of the shown practice asset under the active channel type, and does nothing when
 * the asset or its id is null.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

internal suspend fun countAssetViewing(
    state: ExamPrepPracticeAssetState.PracticeAssetState,
    viewModel: ExamPrepPracticeAssetViewModel
) {
    state.practiceAsset?.id?.let {
        viewModel.assetCountViewingRepository.countAssetViewed(
            it,
            viewModel.initParams.activeChannelType
        )
    }
}
