/*
 * Shows a loading skeleton: a shimmering 16:9 video placeholder above a centred row of three
 * pill-shaped placeholders, inside a column that fills its container. It has no scrolling and no
 * repeated blocks, so it is drawn once at a fixed size. The preview renders it inside the app
 * theme.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
fun LearnScreenProCourseLoading() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
    ) {
        // Video
        Spacer(modifier = Modifier.size(8.dp))
        // On a 360dp-wide screen the box is 344dp wide, so it is 344 × 9 / 16 = 193.5dp tall.
        ShimmerBox(modifier = Modifier.fillMaxWidth().aspectRatio(16f/9f).clip(
            RoundedCornerShape(8.dp)))

        Spacer(modifier = Modifier.size(16.dp))
        // The pills fill the 38dp row height. Their combined width of 324dp is centred, which
        // leaves equal space on both sides.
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

    }
}

@Preview(showBackground = true)
@Composable
private fun LearnScreenProCourseLoadingPreview() {
    // The theme wrapper lets the preview pick up the same theme values as the live screen.
    PearsonChannelsTheme {
        LearnScreenProCourseLoading()
    }
}
