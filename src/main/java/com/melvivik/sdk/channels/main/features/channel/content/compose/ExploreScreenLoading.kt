/*
 * Draws a fixed loading placeholder for the explore screen. It is a padded column holding a short
 * title box, a row of ten large rounded cards, a second title box and a row of ten slightly larger
 * cards, all separated by fixed spacers. A preview shows it inside the app theme.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.extensions.ShimmerBox

@Composable
fun ExploreScreenLoading() {
    // Only the list's size, ten, is used here: it sets how many placeholder cards each row draws.
    val dummyList = List(10) { it.toString() }
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Spacer(modifier = Modifier.size(24.dp))
        // Size comes before clip, so the 4dp corner rounding is cut from the 80 by 22 dp box.
        ShimmerBox(
            modifier = Modifier
                .size(80.dp, 22.dp)
                .clip(RoundedCornerShape(4.dp))
        )
        Spacer(modifier = Modifier.size(16.dp))
        Row(modifier = Modifier, verticalAlignment = Alignment.Top) {
            // Each card is followed by a 16dp spacer, so this row asks for 10 × (272 + 16) = 2880
            // dp of width.
            dummyList.forEach { item ->
                ShimmerBox(
                    modifier = Modifier
                        .size(272.dp, 163.dp)
                        .clip(RoundedCornerShape(8.dp))
                )
                Spacer(modifier = Modifier.size(16.dp))
            }
        }
        Spacer(modifier = Modifier.size(48.dp))
        ShimmerBox(
            modifier = Modifier
                .size(56.dp, 22.dp)
                .clip(RoundedCornerShape(4.dp))
        )
        Spacer(modifier = Modifier.size(16.dp))
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // This row uses the same pattern with 304 by 172 dp cards, asking for 10 × (304 + 16)
            // = 3200 dp.
            dummyList.forEach { item ->
                ShimmerBox(
                    modifier = Modifier
                        .size(304.dp, 172.dp)
                        .clip(RoundedCornerShape(8.dp))
                )
                Spacer(modifier = Modifier.size(16.dp))
            }
        }
        Spacer(modifier = Modifier.size(24.dp))
    }
}

@Preview
@Composable
private fun ExploreScreenLoadingPreview() {
    // Wrapping the call in the theme lets the preview pick up the app's theme values.
    PearsonChannelsTheme {
        ExploreScreenLoading()
    }
}
