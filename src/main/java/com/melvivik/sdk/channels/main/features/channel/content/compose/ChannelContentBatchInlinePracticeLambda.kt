package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch

// Forwards a practice click together with the batch that contains the asset.
internal class ChannelContentBatchInlinePracticeClick(
    private val onPracticeClick: (ChannelAsset, ChannelContentBatch) -> Unit,
    private val contentBatch: ChannelContentBatch,
) : (ChannelAsset) -> Unit {
    /**
     * Every call passes the batch fixed at construction, so one instance serves all assets of that
     * batch.
     */
    override fun invoke(asset: ChannelAsset) {
        onPracticeClick(asset, contentBatch)
    }
}
