/*
 * Defines the path and query separator characters that deeplink paths are split on, in declaration
 * order.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks

enum class DeeplinksDelimiters(val representativeChar: Char) {
    PATH('/'),
    PARAM('?');

    companion object {
        val delimiters: List<Char>
            get() = values().map { it.representativeChar }
    }
}
