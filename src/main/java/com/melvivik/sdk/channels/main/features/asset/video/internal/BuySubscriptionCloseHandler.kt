/*
 * Reacts to the paywall closing by passing the close reason on to the matching view model method.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

internal class BuySubscriptionCloseHandler(private val viewModel: ChannelsVideoAssetPlayerViewModel) :
    (ChannelsSdkEvent.PayWallCloseReason) -> Unit {
    override fun invoke(it: ChannelsSdkEvent.PayWallCloseReason) {
        // UPGRADE opens the subscription URL and CLOSE runs the popup-closed handling. Any other
        // reason falls into the empty else and is ignored.
        when(it) {
            ChannelsSdkEvent.PayWallCloseReason.UPGRADE -> viewModel.sendOpenSubscriptionUrl()
            ChannelsSdkEvent.PayWallCloseReason.CLOSE -> viewModel.onPopupClosed()
            else -> { }
        }
    }
}
