/*
 * Shows a static skeleton of the course screen while its content loads, built from fixed-size
 * shimmering boxes stacked top to bottom in one padded column. A tall banner box and a 48dp bar
 * come first, then five sections, each a short title bar followed by a growing run of 95dp card
 * boxes. It holds no state and takes no input, so every call draws the same layout.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.components.VerticalSpacer
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.extensions.ShimmerBox

@Composable
fun MyCourseScreenLoading() {
    // Only the count of these five keys (0 to 4) matters; their string values are never read.
    val secondLayerKeys = (0..4).map { it.toString() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // Padding comes before the height, so the 8dp top gap sits outside the 181dp box.
        ShimmerBox(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .height(181.dp)
                .clip(RoundedCornerShape(8.dp)),
        )
        VerticalSpacer(16.dp)

        ShimmerBox(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(8.dp)),
        )
        VerticalSpacer(16.dp)

        // Each section placeholder shows one more item row than the previous one
        secondLayerKeys.forEachIndexed { index, _ ->
            val thirdLayerKeys = (0..index).map { it.toString() }
            // Title width grows 10dp per section: index 0 gives 79dp, index 4 gives 119dp.
            val boxWidth = (79 + (10 * index)).dp
            ShimmerBox(
                modifier = Modifier
                    .size(boxWidth, 20.dp)
                    .clip(RoundedCornerShape(4.dp)),
            )

            Spacer(modifier = Modifier.size(20.dp))

            // Section index i draws i + 1 cards, 15 cards in all across the five sections.
            thirdLayerKeys.forEach {
                ShimmerBox(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(95.dp)
                        .clip(RoundedCornerShape(8.dp)),
                )
                Spacer(modifier = Modifier.size(16.dp))
            }
        }
    }
}

@Composable
private fun MyCourseScreenLoadingPreview() {
    PearsonChannelsTheme {
        MyCourseScreenLoading()
    }
}
