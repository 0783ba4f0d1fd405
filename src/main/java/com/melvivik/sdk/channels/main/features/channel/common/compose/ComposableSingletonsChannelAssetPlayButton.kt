/*
 * Holds one composable lambda, created once as an object val, that draws an empty Box filled with
 * the theme's transparent play-button background colour.
 */
package com.melvivik.sdk.channels.main.features.channel.common.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

internal object ComposableSingletonsChannelAssetPlayButton {
  internal val lambda_1: @Composable () -> Unit = {
    Box(modifier = Modifier.background(
        color = getPearsonChannelsColors().brandTransparentPlayButtonBackground))
  }
}
