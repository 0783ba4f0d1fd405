/*
 * Wraps the view model's paused-subscription notice as a parameterless callback, called on each
 * invoke.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

private class NotifyAboutPausedSubscriptionAction(val model: ChannelContentViewModel) : () -> Unit {

    override fun invoke() {
        model.notifyAboutPausedSubscription()
    }

}
