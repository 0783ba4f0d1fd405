/*
 * A no-argument callback that asks the bound view model to notify about a paused subscription.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal


internal class PausedSubscriptionAction(private val receiver: ChannelsVideoAssetPlayerViewModel) :
() -> Unit {
    override fun invoke() {
        (this.receiver as ChannelsVideoAssetPlayerViewModel).notifyAboutPausedSubscription()
    }
}
