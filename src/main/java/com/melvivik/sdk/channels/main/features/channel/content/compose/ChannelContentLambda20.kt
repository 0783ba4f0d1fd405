/*
 * Has the same parameter list as `lambda$18`, so either one can fill the same function-typed slot;
 * neither reads its arguments.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic

/**
 * The suppressions cover the backticked name and the four unused parameters.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun `lambda$20`(
    asset: ChannelAsset,
    contentBatch: ChannelContentBatch,
    chapter: ChannelTocChapter,
    topic: ChannelTopic
) {
    // Intentionally empty default callback.
}
