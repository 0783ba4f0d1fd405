/*
 * Exposes a no-op callback, visible across the module, over an asset, content batch, TOC chapter
 * and topic.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic

/**
 * The explicit type fixes the four-argument shape, and calling it does nothing.
 */
internal val ChannelContentScreenItemCallback: (ChannelAsset, ChannelContentBatch, ChannelTocChapter, ChannelTopic) -> Unit =
    { _: ChannelAsset, _: ChannelContentBatch, _: ChannelTocChapter, _: ChannelTopic ->
        // Do nothing
    }
