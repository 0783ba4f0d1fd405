/*
 * Adapts a per-textbook content type function to take a list index; an index outside the captured
 * list throws IndexOutOfBoundsException.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook

private class TextBookSearchResultContentTypeFunction(
    private val contentType: (ChannelTextBook) -> Any?,
    private val items: List<ChannelTextBook>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
