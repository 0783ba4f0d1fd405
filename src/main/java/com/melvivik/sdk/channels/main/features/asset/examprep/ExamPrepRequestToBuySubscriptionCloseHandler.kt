/*
 * Callback run when the paywall closes. An upgrade sends the subscription URL event, a plain close
 * tells the view model the popup closed, and any other reason does nothing.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

internal class ExamPrepRequestToBuySubscriptionCloseHandler(
    private val viewModel: ExamPrepPracticeAssetViewModel
) : (ChannelsSdkEvent.PayWallCloseReason) -> Unit {

    override fun invoke(reason: ChannelsSdkEvent.PayWallCloseReason) {

        when (reason) {

            ChannelsSdkEvent.PayWallCloseReason.UPGRADE -> {

                viewModel.sendOpenSubscriptionUrl()
            }

            ChannelsSdkEvent.PayWallCloseReason.CLOSE -> {

                viewModel.onPopupClosed()
            }

            else -> Unit
        }
    }
}
