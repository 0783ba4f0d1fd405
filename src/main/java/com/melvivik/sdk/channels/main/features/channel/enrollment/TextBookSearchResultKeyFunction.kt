/*
 * Adapts a per-textbook key function to take a list index, reading the item at that position;
 * out-of-range indexes throw.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook

private class TextBookSearchResultKeyFunction(
    private val key: (ChannelTextBook) -> Any,
    private val items: List<ChannelTextBook>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
