/*
 * Names the channel tabs, each with its string key.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal enum class ChannelTab(val value: String) {
    Learn("learn"),
    Explore("explore"),
    Practice("examPrep"),
    Empty(""),
}
