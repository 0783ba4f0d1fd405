/*
 * A paywall close handler that reacts only to UPGRADE, by asking the view model to open the
 * account. Every other close reason does nothing.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

internal class PausedSubscriptionCloseHandler(private val viewModel: ChannelsVideoAssetPlayerViewModel) :
    (ChannelsSdkEvent.PayWallCloseReason) -> Unit {
    override fun invoke(it: ChannelsSdkEvent.PayWallCloseReason) {
        if (it == ChannelsSdkEvent.PayWallCloseReason.UPGRADE) viewModel.requestOpenMyAccount()
    }
}
