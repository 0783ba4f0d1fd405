/*
 * Returns null for any item, and its type fits the contentType parameter of
 * ItemContentTypeMapping.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

object NullItemMapping : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null }
}
