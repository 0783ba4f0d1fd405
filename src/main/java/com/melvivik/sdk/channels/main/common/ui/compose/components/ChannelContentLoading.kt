/*
 * Shows a full-size surface with an indeterminate circular progress indicator centered in it. The
 * surface uses the theme's common brand background unless a color is passed, and a preview renders
 * the loader inside PearsonChannelsTheme.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

@Composable
internal fun ChannelContentLoading(
    modifier: Modifier = Modifier,
    color: Color = getPearsonChannelsColors().brandCommonBackground,
) {
    // fillMaxSize is chained after the caller's modifier, so any size constraints the caller sets
    // are applied first.
    Surface(modifier = modifier.fillMaxSize(), color = color) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Two weight(1f) spacers split the width left over from the indicator equally, which
            // centers it horizontally.
            Spacer(modifier = Modifier.weight(1f))
            CircularProgressIndicator()
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Preview(showBackground = false)
@Composable
private fun ChannelContentLoadingPreview() {
    PearsonChannelsTheme {
        ChannelContentLoading()
    }
}
