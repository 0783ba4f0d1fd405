/*
 * Draws a loading skeleton of shimmering rounded boxes: a top banner, then two identical blocks,
 * each with a tall card, a 16:9 media area, a centred row of three pill shapes and a shimmering
 * divider. The layout is fixed and takes no input. Scrolling is turned off, so any part taller
 * than the screen is cut off and cannot be reached. The preview renders it inside the app theme.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsDivider
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.extensions.ShimmerBox
import com.melvivik.sdk.channels.main.common.ui.extensions.shimmerEffect

@Composable
fun LearnScreenHighEducationLoading() {
    // The two strings are never read. Only the list's size matters, because it sets how many
    // repeated blocks are drawn.
    val items = List(2) { it.toString() }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(rememberScrollState(), enabled = false)
    ) {
        Spacer(modifier = Modifier.size(8.dp))
        ShimmerBox(modifier = Modifier.fillMaxWidth().height(73.dp).clip(
            RoundedCornerShape(8.dp)))

        Spacer(modifier = Modifier.size(32.dp))
        // Rules section
        items.forEach { _ ->
            // Rule title
            ShimmerBox(modifier = Modifier.fillMaxWidth().height(109.dp).clip(
                RoundedCornerShape(8.dp)))

            Spacer(modifier = Modifier.size(16.dp))
            // Media section
            ShimmerBox(
                modifier = Modifier.fillMaxWidth().aspectRatio(16f/9f).clip(
                    RoundedCornerShape(8.dp)))

            Spacer(modifier = Modifier.size(22.dp))
            // Each pill uses fillMaxHeight, so each is 38dp tall, and the 16dp corner radius
            // almost rounds its ends. The row content is 92 + 8 + 124 + 8 + 92 = 324dp wide and is
            // centred by Arrangement.Center.
            Row (
                modifier = Modifier.height(38.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ShimmerBox(
                    modifier = Modifier.fillMaxHeight().width(92.dp).clip(
                        RoundedCornerShape(16.dp)))
                Spacer(modifier = Modifier.size(8.dp))
                ShimmerBox(
                    modifier = Modifier.fillMaxHeight().width(124.dp).clip(
                        RoundedCornerShape(16.dp)))
                Spacer(modifier = Modifier.size(8.dp))
                ShimmerBox(
                    modifier = Modifier.fillMaxHeight().width(92.dp).clip(
                        RoundedCornerShape(16.dp)))
            }

            Spacer(modifier = Modifier.size(22.dp))

            // Divider
            ChannelsDivider(modifier = Modifier.shimmerEffect())

            Spacer(modifier = Modifier.size(16.dp))
        }
    }

}

@Preview(showBackground = true)
@Composable
private fun LearnScreenHighEducationLoadingPreview() {
    // The theme wrapper makes the preview draw with the same theme values the screen gets at
    // runtime.
    PearsonChannelsTheme {
        LearnScreenHighEducationLoading()
    }
}
