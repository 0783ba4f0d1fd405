/*
 * Draws a rounded card that shows how much of a topic is done: a bold percentage on the left, and
 * beside it a progress bar above a caption of completed versus total assets. The percentage is
 * computed once from the two counts and sets both the label text and its color. The bar gets its
 * value separately, through an extension on the completed count. The composable holds no state and
 * is driven only by the counts passed in.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetPracticeTextColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.extensions.countPercent

/**
 * The caller's modifier applies only to the outer Surface; the inner Row starts from a fresh
 * Modifier.
 */
@Composable
internal fun TopicFeedProgressIndicator(
    modifier: Modifier = Modifier,
    assetsInTopic: Int,
    completedAssets: Int
) {
    // Float division keeps fractions before rounding, so 2 of 3 gives 66.67 and shows 67; if
    // assetsInTopic is 0, the result is NaN or Infinity, which Math.round turns into 0 or
    // Int.MAX_VALUE.
    val completionProgress = Math.round(completedAssets.toFloat() / assetsInTopic * 100)
    // The caller's modifier comes first, then a minimum height of 56 dp and full width, so the
    // card can grow taller but never shorter.
    Surface(
        modifier = modifier
            .heightIn(min = 56.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(8.dp)
    ) {
        Row(
            modifier = Modifier
                .padding(vertical = Padding.dp8, horizontal = Padding.dp16),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This tests the rounded value, so 199 of 200 (99.5) already rounds to 100 and gets
            // the practice color.
            val textColor =
                if (completionProgress == 100) assetPracticeTextColor else pearsonChannelsColors.courseTitleOnBackgroundPrimary
            Text(
                text = "$completionProgress%",
                textAlign = TextAlign.Start,
                style = pearsonchannelsTypography.body1.copy(
                    color = textColor,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.1.sp,
                    lineHeight = 43.sp
                )
            )
            Column(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The bar takes its value from countPercent rather than from completionProgress.
                CompletionProgressBar(
                    correctProgress = completedAssets.countPercent(
                        assetsInTopic
                    )
                )
                // The format arguments go in order: completed count first, then total.
                Text(
                    text = stringResource(
                        R.string.topic_progress_number_of_assets_completed,
                        completedAssets,
                        assetsInTopic
                    ),
                    textAlign = TextAlign.Start,
                    style = pearsonchannelsTypography.body2.copy(
                        color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
                        lineHeight = 15.sp
                    )
                )
            }
        }
    }
}

/**
 * Renders the card half done: 5 of 10 gives 50%, in the ordinary title color.
 */
@Composable
private fun TopicFeedProgressIndicatorPreview() {
    TopicFeedProgressIndicator(
        modifier = Modifier,
        assetsInTopic = 10,
        completedAssets = 5
    )
}
