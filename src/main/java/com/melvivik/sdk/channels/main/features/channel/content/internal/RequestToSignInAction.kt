/*
 * Adapts the view model's sign-in request into a one-argument callback that forwards the given
 * channel asset.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

private class RequestToSignInAction(
    private val model: ChannelContentViewModel,
) : (ChannelAsset) -> Unit {

    override fun invoke(asset: ChannelAsset) {
        model.requestToSignIn(asset)
    }

}
