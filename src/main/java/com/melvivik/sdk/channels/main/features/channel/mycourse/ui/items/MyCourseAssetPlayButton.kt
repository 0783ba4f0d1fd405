/*
 * Draws a play control: a 56dp circular Surface with the play drawable centred over it, both
 * stacked in a Box that takes the caller's modifier, plus a preview inside the app theme.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

@Composable
public fun AssetPlayButton(modifier: Modifier = Modifier) {
    // The caller's modifier only sizes and places the Box, while the Surface and Icon each start
    // from a fresh Modifier aligned to its centre, so both stay centred whatever size the Box
    // gets.
    Box(
        modifier = modifier
    ) {
        // Circular backdrop behind the play icon
        Surface(
            modifier = Modifier.align(Alignment.Center).size(56.dp),
            shape = CircleShape,
        ) {}
        // Declared after the Surface, so it is drawn on top of the circle; its null
        // contentDescription leaves it unannounced by accessibility services.
        Icon(
            painter = painterResource(R.drawable.ic_play),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Center),
            tint = pearsonChannelsColors.brandMainText
        )
    }
}

@Preview
@Composable
private fun AssetPlayButtonPreview() {
    PearsonChannelsTheme {
        AssetPlayButton()
    }
}
