package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import kotlin.jvm.internal.FunctionReference

/**
 * Hands the asset to requestToSignIn unchanged. The receiver is cast to the view model again on
 * every invoke.
 */
internal class SignInAction(receiver: ChannelsVideoAssetPlayerViewModel) :
    FunctionReference(
        1,
        receiver,
        ChannelsVideoAssetPlayerViewModel::class.java,
        "requestToSignIn",
        "requestToSignIn(Lcom/melvivik/sdk/channels/base/models/channels/pojo/ChannelAsset;)V",
        0
    ),

    (ChannelAsset) -> Unit {
    override fun invoke(p1: ChannelAsset) {
        (this.receiver as ChannelsVideoAssetPlayerViewModel).requestToSignIn(p1)
    }
}
