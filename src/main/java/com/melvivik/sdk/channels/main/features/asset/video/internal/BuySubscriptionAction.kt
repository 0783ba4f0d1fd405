package com.melvivik.sdk.channels.main.features.asset.video.internal

import kotlin.jvm.internal.FunctionReference

/**
 * Bound reference to requestBuySubscription. invoke throws ClassCastException if the receiver is
 * not the view model.
 */
internal class BuySubscriptionAction(receiver: ChannelsVideoAssetPlayerViewModel) :
    FunctionReference(
        0,
        receiver,
        ChannelsVideoAssetPlayerViewModel::class.java,
        "requestBuySubscription",
        "requestBuySubscription()V",
        0
    ),

    () -> Unit {
    override fun invoke() {
        (this.receiver as ChannelsVideoAssetPlayerViewModel).requestBuySubscription()
    }
}
