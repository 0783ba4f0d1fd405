/*
 * Draws the channels' standard separator, a Material Divider whose colour comes from the channels
 * theme; callers set spacing through modifier.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

/**
 * A one-line separator in the channels' dark border colour.
 */
@Composable
fun ChannelsDivider(modifier: Modifier = Modifier) {
    // The colour is read from the theme on each composition.
    Divider(modifier = modifier, color = getPearsonChannelsColors().brandBorderColorDark)
}
