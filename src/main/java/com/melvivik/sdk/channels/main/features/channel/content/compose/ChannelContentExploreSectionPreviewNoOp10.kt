/*
 * Four-argument callback that takes an asset, its content batch, a chapter and a topic, ignores
 * all of them and returns without effect. As a singleton object, it can be passed repeatedly
 * without creating a new lambda each time.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic

internal object ChannelContentExploreSectionPreviewNoOp10 :
    (ChannelAsset, ChannelContentBatch, ChannelTocChapter, ChannelTopic) -> Unit {
    override fun invoke(
        asset: ChannelAsset,
        contentBatch: ChannelContentBatch,
        chapter: ChannelTocChapter,
        topic: ChannelTopic
    ) {
    }
}
