/*
 * Suspending no-argument callback that switches the view model's current state to the
 * loading-channel-content state.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal class LoadingStateSetter(
    private val model: ChannelContentViewModel
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        model.currentState = ChannelContentScreenState.LoadingChannelContentState
    }
}
