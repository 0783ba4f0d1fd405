/*
 * Sends the event that opens the subscription upgrade URL for the shown practice state, choosing
 * the exam prep variant when a practice asset id exists.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

internal class ExamPrepSendOpenSubscriptionUrlCoroutine(
    private val practiceShownState: ExamPrepPracticeAssetState.PracticeAssetState,
    private val viewModel: ExamPrepPracticeAssetViewModel,
) {

    suspend fun invokeSuspend() {

        val channelId = practiceShownState.channelId

        practiceShownState.practiceAsset?.id?.let { freemiumFlowAssetId ->

            viewModel.openSubscriptionUrlEventSender.sendOpenUpgradeUrlInExamPrepEvent(
                channelId = channelId,
                assetId = freemiumFlowAssetId,
            )

        } ?: run {
            // Reached when either practiceAsset or its id is null; only the channel id is sent
            // then.
            viewModel.openSubscriptionUrlEventSender.sendOpenUpgradeUrlEmptySuccessLinkEvent(
                channelId = channelId,
            )
        }
    }
}
