/*
 * Declares a private no-op callback whose type is inferred from the lambda as (ChannelAsset, Int,
 * ChannelTocChapter, ChannelTopic) -> Unit, and it ignores every argument.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic

private val ChannelContentScreenIndexedItemCallback =
    { _: ChannelAsset, _: Int, _: ChannelTocChapter, _: ChannelTopic ->
        // Do nothing
    }
