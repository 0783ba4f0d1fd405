/*
 * Turns the view model's sign-in request into a one-argument callback, passing the asset through
 * unchanged, including when it is null.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

internal class ChannelPracticeAssetViewModelRequestToSignIn(
    private val viewModel: ChannelPracticeAssetViewModel,
) : (ChannelAsset?) -> Unit {

    override fun invoke(asset: ChannelAsset?) {
        viewModel.requestToSignIn(asset)
    }
}
