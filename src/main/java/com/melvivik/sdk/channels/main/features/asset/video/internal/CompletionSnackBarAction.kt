package com.melvivik.sdk.channels.main.features.asset.video.internal

import kotlin.jvm.internal.FunctionReference

/**
 * Forwards the flag unfiltered. Any handling of true versus false happens inside
 * showCompletionSnackBar.
 */
internal class CompletionSnackBarAction(receiver: ChannelsVideoAssetPlayerViewModel) :
    FunctionReference(
        1,
        receiver,
        ChannelsVideoAssetPlayerViewModel::class.java,
        "showCompletionSnackBar",
        "showCompletionSnackBar(Z)V",
        0
    ),

    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        (this.receiver as ChannelsVideoAssetPlayerViewModel).showCompletionSnackBar(p1)
    }
}
