/*
 * Forwards each call to the view model's buy-subscription request, so it can be used wherever a
 * no-argument callback is expected.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

internal class ChannelPracticeAssetViewModelRequestToBuySubscription(
    private val viewModel: ChannelPracticeAssetViewModel,
) :
    () -> Unit {

    override fun invoke() {
        viewModel.requestToBuySubscription()
    }
}
