/*
 * Keys each row by asset id and ignores the index, so assets that share an id share a key.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

internal object TopicElementIdKey : Function2<Int, ChannelAsset, String> {
    override fun invoke(index: Int, item: ChannelAsset): String = item.id
}
