/*
 * Wraps the view model's buy-subscription request as a parameterless callback.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

private class RequestToBuySubscriptionAction(val model: ChannelContentViewModel) : () -> Unit {

    override fun invoke() {
        model.requestToBuySubscription()
    }

}
