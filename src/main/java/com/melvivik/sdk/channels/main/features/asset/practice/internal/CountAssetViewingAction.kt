/*
 * Records that a practice asset was viewed by handing its id and the active channel type from the
 * view model's init parameters to the viewing-count repository.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import kotlinx.coroutines.CoroutineScope

internal class CountAssetViewingAction(
    private val state: ChannelPracticeAssetState.PracticeAssetShownState,
    private val viewModel: ChannelPracticeAssetViewModel,
) {

    suspend fun invoke(scope: CoroutineScope) {
        // Without an id there is nothing to count, so the method returns without calling the
        // repository.
        val practiceAssetId =
            state.practiceAsset?.id ?: return
        viewModel.assetCountViewingRepository.countAssetViewed(
            assetId = practiceAssetId,
            channelType = viewModel.initParams.activeChannelType,
        )
    }
}
