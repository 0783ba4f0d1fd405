/*
 * Internal no-op that accepts an asset, content batch, chapter and topic and returns Unit without
 * reading any of them.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic

/**
 * The suppressions cover the backticked name and the unused parameters.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun `lambda$18`(
    asset: ChannelAsset,
    contentBatch: ChannelContentBatch,
    chapter: ChannelTocChapter,
    topic: ChannelTopic
) {
    // Intentionally empty default callback.
}
