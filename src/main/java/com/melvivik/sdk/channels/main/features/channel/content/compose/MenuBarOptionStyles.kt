/*
 * Holds the text style for the menu bar's tab labels.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.ui.text.TextStyle

data class MenuBarOptionStyles(
    val tabTextStyle: TextStyle,
)
