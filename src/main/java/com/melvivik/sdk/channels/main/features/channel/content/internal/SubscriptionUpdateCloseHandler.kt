/*
 * Maps each paywall close reason to a freemium intent and dispatches it, so every close, whether
 * upgrade or dismiss, yields exactly one intent.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

internal class SubscriptionUpdateCloseHandler(
    private val viewModel: ChannelContentViewModel,
) : (ChannelsSdkEvent.PayWallCloseReason) -> Unit {
    override fun invoke(it: ChannelsSdkEvent.PayWallCloseReason) {
        viewModel.dispatchIntent(
            when (it) {
                ChannelsSdkEvent.PayWallCloseReason.UPGRADE -> ChannelContentIntent.FreemiumUpgradeButtonClickedIntent
                ChannelsSdkEvent.PayWallCloseReason.CLOSE -> ChannelContentIntent.FreemiumClosePopupButtonClickedIntent
            }
        )
    }
}
