/*
 * Exposes the view model's subscription-paused notification as a no-argument callback that
 * forwards each call.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

internal class ChannelPracticeAssetViewModelNotifySubscriptionPaused(
    private val viewModel: ChannelPracticeAssetViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.notifySubscriptionPaused()
    }
}
