/*
 * A callback that passes the given ChannelAsset to the view model's requestToSignIn, so the
 * sign-in request stays tied to that asset.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

internal class SignInAction(private val receiver: ChannelsVideoAssetPlayerViewModel) :
(ChannelAsset) -> Unit {
    override fun invoke(asset: ChannelAsset) {
        (this.receiver as ChannelsVideoAssetPlayerViewModel).requestToSignIn(asset)
    }
}
