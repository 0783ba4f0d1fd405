/*
 * Handles the paywall closing for a paused subscription. An upgrade dispatches the
 * freemium-to-my-account intent, while a plain close does nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

internal class SubscriptionPausedCloseHandler(
    private val viewModel: ChannelContentViewModel,
) : (ChannelsSdkEvent.PayWallCloseReason) -> Unit {
    override fun invoke(it: ChannelsSdkEvent.PayWallCloseReason) {
        when (it) {
            ChannelsSdkEvent.PayWallCloseReason.UPGRADE -> viewModel.dispatchIntent(ChannelContentIntent.FreemiumToMyAccountButtonClickedIntent)
            // Explicit no-op for a plain close.
            ChannelsSdkEvent.PayWallCloseReason.CLOSE -> Unit
        }
    }
}
