/*
 * A key function that ignores its argument and always returns null.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

private object TextBookSearchResultNullKeyFunction : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
