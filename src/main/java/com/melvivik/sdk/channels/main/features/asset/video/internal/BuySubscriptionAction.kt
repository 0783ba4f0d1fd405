/*
 * A no-argument callback that asks the bound view model to request a subscription purchase.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal


internal class BuySubscriptionAction(private val receiver: ChannelsVideoAssetPlayerViewModel) :
() -> Unit {
    override fun invoke() {
        (this.receiver as ChannelsVideoAssetPlayerViewModel).requestBuySubscription()
    }
}
