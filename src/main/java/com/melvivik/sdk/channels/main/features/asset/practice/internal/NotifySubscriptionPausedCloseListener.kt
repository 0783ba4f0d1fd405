package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

/**
 * CloseListener have the responsibility to notify the VM when the dialog is closed.
 */
internal class NotifySubscriptionPausedCloseListener(
    private val model: ChannelPracticeAssetViewModel
) : (ChannelsSdkEvent.PayWallCloseReason) -> Unit {

    /**
     * Only an UPGRADE close opens the account screen. Every other close reason is ignored and
     * makes no view model call.
     */
    override fun invoke(reason: ChannelsSdkEvent.PayWallCloseReason) {
        when (reason) {
            ChannelsSdkEvent.PayWallCloseReason.UPGRADE -> {
                model.requestOpenMyAccount()
            }
            else -> {
                // do nothing
            }
        }
    }
}
