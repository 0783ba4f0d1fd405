/*
 * Internal no-op that accepts an asset, index, chapter and topic.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic

/**
 * Any index is accepted, negative or out of range, because nothing reads it.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun `lambda$19`(
    asset: ChannelAsset,
    index: Int,
    chapter: ChannelTocChapter,
    topic: ChannelTopic
) {
    // Intentionally empty default callback.
}
