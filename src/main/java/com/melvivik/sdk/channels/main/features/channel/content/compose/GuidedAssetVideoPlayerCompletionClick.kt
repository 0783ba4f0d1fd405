/*
 * A click handler for the video player's completion button: invoking it passes the video asset's
 * id to the wrapped callback.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

private class GuidedAssetVideoPlayerCompletionClick(
    private val onCompletionButtonClick: (String) -> Unit,
    private val videoAsset: ChannelAsset,
) : Function0<Unit> {
    override fun invoke() {
        onCompletionButtonClick(videoAsset.id)
    }
}
