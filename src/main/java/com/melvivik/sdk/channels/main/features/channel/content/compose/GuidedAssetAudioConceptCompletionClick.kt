/*
 * Adapts a completion-button callback into a no-argument click handler that reports the held
 * asset's id when invoked.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

private class GuidedAssetAudioConceptCompletionClick(
    private val onCompletionButtonClick: (String) -> Unit,
    private val asset: ChannelAsset,
) : Function0<Unit> {
    override fun invoke() {
        onCompletionButtonClick(asset.id)
    }
}
