/*
 * Draws one entry of a course list as a rounded, clickable card with a colored stripe on its left
 * edge. The card reads the header, title, completion flag, duration and chapter title from the
 * MyCourseItem it receives. It then branches on the item's runtime type: an asset shows its
 * chapter title, and a topic shows either a progress bar with a percentage or its chapter title. A
 * tap anywhere on the card goes to the caller's onClick, and the composable keeps no state of its
 * own. Text styles are built from the theme's typography on each composition.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItem
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItemAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItemTopic
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandSurfaceDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.PostView
import com.melvivik.sdk.channels.main.features.channel.content.compose.CompletionProgressBar

/**
 * Renders a card for one MyCourseItem. MyCourseItemAsset and MyCourseItemTopic each get their own
 * bottom line, and any other subtype leaves that line empty.
 */
@Composable
fun MyCourseAssetItem(
    modifier: Modifier = Modifier,
    asset: MyCourseItem,
    onClick: () -> Unit
) {
    // Uses the same color as the stripe Divider, so the header and the stripe always match for a
    // given item.
    val assetItemHeaderTextStyle = MaterialTheme.typography.body1.copy(color = asset.color)
    val assetItemMainTopicTitleTextStyle =
        MaterialTheme.typography.h1.copy(
            color = pearsonChannelsColors.brandTopicTitleColor,
            fontSize = 12.sp
        )
    // Shares its color with the on-surface style below and differs only in size: 12sp for the
    // duration, 14sp for a topic's percentage.
    val assetItemSubTopicTitleOnBackgroundTextStyle =
        MaterialTheme.typography.h1.copy(
            color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
            fontSize = 12.sp
        )
    val assetItemSubTopicTitleOnSurfaceTextStyle =
        MaterialTheme.typography.h1.copy(
            color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
            fontSize = 14.sp
        )
    // Modifier order matters here. Clip comes before background and clickable, so both the fill
    // and the click ripple keep the rounded corners. Padding comes last, so the end inset still
    // counts as clickable area. IntrinsicSize.Max makes the row as tall as its tallest child,
    // which gives the stripe a bounded height to fill.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(6.dp))
            .background(brandSurfaceDark)
            .height(IntrinsicSize.Max)
            .clickable { onClick() }
            .padding(end = 18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Relies on the row's intrinsic height; without it, fillMaxHeight would have no finite
        // height to match.
        Divider(
            modifier = Modifier.fillMaxHeight().width(5.dp),
            color = asset.color
        )
        Spacer(Modifier.width(11.dp))
        MyCourseAssetImage(
            modifier = Modifier,
            asset = asset
        )

        Spacer(Modifier.width(16.dp))
        Column(
            modifier = Modifier
                .padding(vertical = 12.dp)
        ) {
            Row {
                Text(
                    text = asset.header.uppercase(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = assetItemHeaderTextStyle
                )
                // This spacer is the only weighted child in the row, so it takes all the leftover
                // width whatever the weight value is. That pushes the completion icon or the
                // duration to the trailing edge.
                Spacer(modifier = Modifier.weight(0.1f))
                // Completion takes precedence over duration: a completed item that has a duration
                // shows only the icon. An incomplete item with a null duration shows nothing at
                // the trailing end.
                if (asset.isCompleted) {
                    Image(
                        painterResource(R.drawable.ic_completed),
                        null,
                        modifier = Modifier.size(16.dp)
                    )
                } else if (asset.duration != null) {
                    Text(
                        text = asset.duration.toString(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = assetItemSubTopicTitleOnBackgroundTextStyle
                    )
                } else {
                }
            }
            Spacer(Modifier.height(4.dp))
            // Passes the title with the topic-title color and the 12sp size that the main-topic
            // text style also uses.
            PostView(
                Modifier.fillMaxWidth(),
                asset.title,
                true,
                2,
                pearsonChannelsColors.brandTopicTitleColor,
                12.sp,
                pearsonChannelsColors.brandTopicTitleColor
            ) {}
            Spacer(Modifier.height(4.dp))

            // The smart cast on asset lets each branch read that subclass's own fields.
            when (asset) {
                is MyCourseItemAsset -> {
                    Text(
                        text = asset.chapterTitle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = assetItemMainTopicTitleTextStyle
                    )
                }

                is MyCourseItemTopic -> {
                    // Produces label text only for progress from 0 to 99: for example, 45 gives
                    // "45%", while -1 or 100 give an empty string.
                    val topicProgress = when {
                        asset.progress < 0 -> ""
                        asset.progress < 100 -> asset.progress.toString() + "%"
                        else -> ""
                    }
                    // Shows the bar only for incomplete topics with progress above zero, so a
                    // topic at 0 falls back to its chapter title. An incomplete topic at 100 still
                    // shows the bar, but with an empty label.
                    val shouldShowProgress = !asset.isCompleted && asset.progress > 0

                    if (shouldShowProgress) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The 0.4 and 0.6 weights split the width left after the 8dp spacer:
                            // with 100dp left, the bar gets 40dp and the label gets 60dp.
                            CompletionProgressBar(
                                Modifier.weight(0.4f),
                                asset.progress
                            )
                            Spacer(
                                modifier = Modifier.size(8.dp)
                            )
                            Text(
                                modifier = Modifier.weight(0.6f),
                                text = topicProgress,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = assetItemSubTopicTitleOnSurfaceTextStyle
                            )
                        }
                    } else {
                        Text(
                            text = asset.chapterTitle,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = assetItemMainTopicTitleTextStyle
                        )
                    }
                }

                else -> {}
            }
        }
    }
}


@Preview
@Composable
private fun VideoPreview() {
    PearsonChannelsTheme {
    }
}

@Preview
@Composable
private fun PracticePreview() {
    PearsonChannelsTheme {
    }
}

@Preview
@Composable
private fun TopicPreview() {
    PearsonChannelsTheme {
    }
}
