/*
 * A callback that hands its completion flag, unchanged, to the view model's
 * showCompletionSnackBar.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal


internal class CompletionSnackBarAction(private val receiver: ChannelsVideoAssetPlayerViewModel) :
(Boolean) -> Unit {
    override fun invoke(isCompleted: Boolean) {
        (this.receiver as ChannelsVideoAssetPlayerViewModel).showCompletionSnackBar(isCompleted)
    }
}
