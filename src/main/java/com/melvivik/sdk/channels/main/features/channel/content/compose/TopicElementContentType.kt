/*
 * A content-type lookup for list rows that returns null for every valid index, while an index
 * outside items still throws.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

internal class TopicElementContentType(
    private val items: List<ChannelAsset>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
