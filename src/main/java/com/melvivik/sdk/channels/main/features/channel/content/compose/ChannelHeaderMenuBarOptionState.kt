/*
 * One menu tab: its label, its chosen flag, and the value returned on click.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

class ChannelHeaderMenuBarOptionState<T>(
    val title: String,
    val isChosen: Boolean = false,
    val representableType: T
)
