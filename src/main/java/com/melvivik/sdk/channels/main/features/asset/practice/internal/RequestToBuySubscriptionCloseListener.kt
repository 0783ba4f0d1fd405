package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

/**
 * CloseListener have the responsibility to notify the VM when the dialog is closed.
 */
internal class RequestToBuySubscriptionCloseListener(
    private val model: ChannelPracticeAssetViewModel
) : (ChannelsSdkEvent.PayWallCloseReason) -> Unit {

    /**
     * UPGRADE sends the subscription URL and CLOSE reports the popup as closed. Unlike the paused
     * listener, CLOSE is handled here, and other reasons are ignored.
     */
    override fun invoke(reason: ChannelsSdkEvent.PayWallCloseReason) {
        when (reason) {
            ChannelsSdkEvent.PayWallCloseReason.UPGRADE -> {
                model.sendOpenSubscriptionUrl()
            }
            ChannelsSdkEvent.PayWallCloseReason.CLOSE -> {
                model.onPopupClosed()
            }
            else -> {
                // do nothing
            }
        }
    }
}
