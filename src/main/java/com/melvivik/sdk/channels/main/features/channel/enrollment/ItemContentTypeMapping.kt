/*
 * Turns a per-item contentType function into an index-based one by reading items[index]; an index
 * outside items throws.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

public class ItemContentTypeMapping(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
