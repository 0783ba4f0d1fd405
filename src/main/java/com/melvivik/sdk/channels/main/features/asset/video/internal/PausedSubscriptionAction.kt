package com.melvivik.sdk.channels.main.features.asset.video.internal

import kotlin.jvm.internal.FunctionReference

/**
 * Zero-argument bound reference. Each invoke forwards exactly one notifyAboutPausedSubscription
 * call to the given view model.
 */
internal class PausedSubscriptionAction(receiver: ChannelsVideoAssetPlayerViewModel) :
    FunctionReference(
        0,
        receiver,
        ChannelsVideoAssetPlayerViewModel::class.java,
        "notifyAboutPausedSubscription",
        "notifyAboutPausedSubscription()V",
        0
    ),

    () -> Unit {
    override fun invoke() {
        (this.receiver as ChannelsVideoAssetPlayerViewModel).notifyAboutPausedSubscription()
    }
}
