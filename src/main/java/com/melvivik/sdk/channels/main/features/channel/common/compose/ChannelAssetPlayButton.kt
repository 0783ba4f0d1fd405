/*
 * Composes a play button as two layers in one box: a 56 dp circular surface, then a smaller icon
 * tinted with the channels brand text color, drawn in that order so the icon stays on top.
 */
package com.melvivik.sdk.channels.main.features.channel.common.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

// Play button whose background and icon are placed by the given alignment inside the box.
@Composable
internal fun ChannelAssetPlayButton(
  modifier: Modifier = Modifier,
  playButtonAlignment: Alignment = Alignment.Center
): Unit = Box(
  modifier = modifier,
  contentAlignment = Alignment.BottomEnd, // Initial alignment (doesn't matter)
) {
  // The empty surface supplies only the circle background, so its color is the Material surface
  // default.
  Surface(
    modifier = Modifier
      .align(playButtonAlignment)
      .size(56.dp),
    shape = CircleShape,
  ) {
  }
  // A null content description means screen readers skip this icon.
  Icon(
    painter = painterResource(R.drawable.ic_play),
    contentDescription = null,
    modifier = Modifier
      .size(IconSize.small)
      .align(playButtonAlignment),
    tint = getPearsonChannelsColors().brandMainText,
  )
}
