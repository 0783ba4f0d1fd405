/*
 * Handles a paywall close reason as a function object. UPGRADE asks the view model to open the
 * account screen, and every other reason is ignored.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

private class PayWallCloseReasonAction(private val viewModel: ExamPrepPracticeAssetViewModel) :
    (ChannelsSdkEvent.PayWallCloseReason) -> Unit {
    override fun invoke(reason: ChannelsSdkEvent.PayWallCloseReason) {
        when (reason) {
            ChannelsSdkEvent.PayWallCloseReason.UPGRADE -> {
                viewModel.requestOpenMyAccount()
            }

            else -> {
                // Nothing to handle
            }
        }
    }
}
