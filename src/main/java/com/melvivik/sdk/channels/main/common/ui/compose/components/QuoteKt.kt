/*
 * Draws a quoted block: a full-width rounded row tinted with the theme's second selection color,
 * with a narrow bar in the selection color at its left edge and caller content beside it. The row
 * sizes its height to its tallest child, so the bar stretches to match the content. The content
 * lambda is given a padding modifier instead of being wrapped in one, so the spacing appears only
 * if the caller applies that modifier. A preview renders the block inside the theme.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview

import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

@Composable
fun Quote(
    modifier: Modifier = Modifier,
    content: @Composable (Modifier) -> Unit
) {
    Row(
        modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .clip(RoundedCornerShape(Radius.tiny))
            .background(
                color = pearsonChannelsColors.brandSecondSelectionColor
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(
            Modifier
                .width(ElementSize.quoteIndicatorWidth)
                .fillMaxHeight()
                .clip(RoundedCornerShape(Radius.tiny))
                .background(color = pearsonChannelsColors.brandSelectionColor)
        )

        content(Modifier.padding(vertical = Padding.dp4, horizontal = Padding.quote))
    }
}

@Preview
@Composable
private fun PreviewQuote() {
    PearsonChannelsTheme {
        Quote {
            Text(
                text = "I don't understand the first point i.e on varioch axon kabisa hazikugusa ..is it factors that affect action potential or factors that affect/ favour  of how fast action potential can move?",
                color = pearsonChannelsColors.onSecondSelectionColorForeground
            )
        }
    }
}
