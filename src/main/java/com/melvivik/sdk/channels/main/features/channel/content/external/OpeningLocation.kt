/*
 * Public set of places a caller can open channel content from.
 */
package com.melvivik.sdk.channels.main.features.channel.content.external

enum class OpeningLocation {
    HOME, STUDYL2, LIBRARY, EREADER
}
