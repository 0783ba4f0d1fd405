/*
 * Turns an (index, asset) key function into one that takes only an index, looking up the asset in
 * items first; an index outside items throws.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

internal class TopicElementKey(
    private val key: (index: Int, channelAsset: ChannelAsset) -> Any,
    private val items: List<ChannelAsset>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
