/*
 * Shows a shimmer placeholder for the exam prep screen while its content loads: a 24dp header row
 * of three rounded blocks, then ten full-width rounded cards, each followed by a 16dp gap. It
 * takes no parameters and holds no state.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.extensions.ShimmerBox

@Composable
fun ExamPrepSkeletonLoading() {
    // Only the size of this list matters, because its ten strings are never read. Changing 10
    // changes how many placeholder cards are drawn.
    val skeletonList = MutableList(10) { index -> "$index" }
    Column(
        modifier = Modifier
            .fillMaxSize().padding(16.dp)
    ) {
        Spacer(modifier = Modifier.size(2.dp))
        Row(modifier = Modifier.height(24.dp)) {
            // Each header block fills the 24dp row height set above, so the blocks differ only in
            // width.
            ShimmerBox(
                modifier = Modifier.width(77.dp).fillMaxHeight()
                    .clip(RoundedCornerShape(4.dp))
            )
            Spacer(modifier = Modifier.size(16.dp))
            ShimmerBox(
                modifier = Modifier.width(26.dp).fillMaxHeight()
                    .clip(RoundedCornerShape(4.dp))
            )
            Spacer(modifier = Modifier.size(8.dp))
            ShimmerBox(
                modifier = Modifier.width(26.dp).fillMaxHeight()
                    .clip(RoundedCornerShape(4.dp))
            )
        }
        Spacer(modifier = Modifier.size(16.dp))
        // Card heights grow by 3dp per index, so index 0 gives 120dp and index 9 gives 147dp.
        skeletonList.onEachIndexed { index, _ ->
            ShimmerBox(
                modifier = Modifier.fillMaxWidth()
                    .height((120 + (3 * index)).dp)
                    .clip(RoundedCornerShape(8.dp))
            )
            Spacer(modifier = Modifier.size(16.dp))
        }
    }
}

/**
 * Renders the skeleton inside the app theme for the IDE preview only.
 */
@Preview
@Composable
private fun ExamPrepLoadingPreview() {
    PearsonChannelsTheme {
        ExamPrepSkeletonLoading()
    }
}
