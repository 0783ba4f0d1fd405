/*
 * Defines a private no-op callback over an asset, content batch, TOC chapter and topic.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic

/**
 * Every argument is discarded, so invoking it has no effect and its result is always Unit.
 */
private val ChannelContentScreenBatchItemCallback: (ChannelAsset, ChannelContentBatch, ChannelTocChapter, ChannelTopic) -> Unit =
    { _: ChannelAsset, _: ChannelContentBatch, _: ChannelTocChapter, _: ChannelTopic ->
        // Do nothing
    }
