/*
 * Jetpack Compose UI that shows an asset's social counters and a voting control.
 * ChannelAssetSocialBlock turns each positive counter (views, rank, comments) into a composable
 * lambda and passes the list to RowWithDotsBetweenViews, which draws the lambdas in order with a
 * dot icon between neighbours. An optional video icon sits at the far end of the row.
 * ChannelAssetVotingBlock shows the formatted asset rank between upvote and downvote thumbs. It
 * keeps its own selection state, seeded once from userRank, and reports every tap through the
 * matching callback.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.social

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandSurfaceDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.helpers.NumFormatHelper

/**
 * Only counters above zero appear, so a caller can pass null or 0 to hide one; the video icon also
 * needs a practice asset type and showVideoIcon set.
 */
@Composable
fun ChannelAssetSocialBlock(
    modifier: Modifier = Modifier,
    assetType: ChannelAssetType? = null,
    viewsCount: Int?,
    rank: Int?,
    comments: Int?,
    showVideoIcon: Boolean = false,
) {
    // SpaceBetween pushes the dotted counter group to the start and the optional video icon to the
    // end.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each positive counter becomes its own view; dots are drawn between them.
        val views = mutableListOf<@Composable () -> Unit>()
        // takeIf drops null, zero and negative values alike, so viewsCount = 0 adds no entry and
        // no dot for it.
        viewsCount?.takeIf { it > 0 }?.let {
            views.add {
                Text(
                    text = it.toString(),
                    color = pearsonChannelsColors.socialBlockIconColor,
                    letterSpacing = 0.24.sp,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.body2
                )
                // This Spacer has no size of its own and gets its width only from padding on both
                // sides; the rank and comments entries have no such gap.
                Spacer(
                    modifier = Modifier.padding(horizontal = Padding.dp2),
                )
                Icon(
                    modifier = Modifier.padding(Padding.dp1),
                    painter = painterResource(R.drawable.ic_views),
                    contentDescription = stringResource(R.string.channel_assets_views_count_empty_text),
                    tint = pearsonChannelsColors.socialBlockIconColor,
                )
            }
        }
        rank?.takeIf { it > 0 }?.let {
            views.add {
                Text(
                    text = it.toString(),
                    color = pearsonChannelsColors.socialBlockIconColor,
                    letterSpacing = 0.24.sp,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.body2
                )
                // The rotation is applied before the padding, so the whole padded arrow box is
                // drawn turned a quarter turn.
                Icon(
                    modifier = Modifier
                        .rotate(90f)
                        .padding(Padding.dp4),
                    painter = painterResource(R.drawable.ic_arrow),
                    contentDescription = stringResource(R.string.vote_up),
                    tint = pearsonChannelsColors.socialBlockIconColor,
                )
            }
        }
        comments?.takeIf { it > 0 }?.let {
            views.add {
                Text(
                    text = it.toString(),
                    color = pearsonChannelsColors.socialBlockIconColor,
                    letterSpacing = 0.24.sp,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.body2
                )
                // With a null description, accessibility services read only the number for this
                // entry.
                Icon(
                    modifier = Modifier.padding(Padding.dp2),
                    painter = painterResource(R.drawable.ic_comments),
                    contentDescription = null,
                    tint = pearsonChannelsColors.socialBlockIconColor,
                )
            }
        }
        // The spread turns the list into the vararg; if every counter was filtered out, an empty
        // inner Row is still placed.
        RowWithDotsBetweenViews(*views.toTypedArray())
        // A null assetType makes the comparison false, so the icon is hidden whatever
        // showVideoIcon says.
        if (assetType?.isPracticeType() == true && showVideoIcon) {
            Icon(
                painter = painterResource(R.drawable.ic_video_mcq_carousel),
                contentDescription = null
            )
        }
    }
}

/**
 * A dot goes before every view except the first, so n views get n − 1 dots; for example, views and
 * comments alone render as views, dot, comments.
 */
@Composable
private fun RowWithDotsBetweenViews(
    vararg views: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        views.forEachIndexed { index, view ->
            if (index > 0) {
                // The row aligns children to Top, so the dot centres itself vertically on its own.
                Icon(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .align(alignment = Alignment.CenterVertically),
                    painter = painterResource(R.drawable.ic_dot),
                    tint = pearsonChannelsColors.brandTertiaryText,
                    contentDescription = null
                )
            }
            // Each lambda emits its children straight into this Row, so a counter's text, spacer
            // and icon become siblings laid out side by side.
            view()
        }
    }
}

/**
 * The thumb state lives inside this composable. Callers learn only that a thumb was tapped, not
 * whether the tap selected or cleared it.
 */
@Composable
fun ChannelAssetVotingBlock(
    modifier: Modifier = Modifier,
    assetRank: Int?,
    userRank: Int?,
    backgroundColor: Color = brandSurfaceDark,
    onUpvoteClick: () -> Unit,
    onDownvoteClick: () -> Unit,
) {
    // A null or negative rank shows "0"; otherwise the value goes through prettyNumberFormat, and
    // toString is applied to whichever branch was taken.
    val sign = if (assetRank != null && assetRank >= 0) {
        NumFormatHelper.prettyNumberFormat(assetRank)
    } else {
        0
    }.toString()
    // remember has no keys, so the flags are read from userRank only on first composition and
    // later userRank changes are ignored. 0 or null starts with both thumbs unselected, a positive
    // value selects up, and a negative value selects down.
    var isUpvoted by remember {
        mutableStateOf(userRank != null && userRank > 0)
    }
    var isDownvoted by remember {
        mutableStateOf(userRank != null && userRank < 0)
    }
    // Both thumbs use the same pair of drawables, the tinted one marking selection; only rotation
    // tells up from down.
    val upvoteIcon = if (isUpvoted) {
        R.drawable.ic_thumb_tint_16
    } else {
        R.drawable.ic_thumb_16
    }
    val downvoteIcon = if (isDownvoted) {
        R.drawable.ic_thumb_tint_16
    } else {
        R.drawable.ic_thumb_16
    }
    // An unselected upvote is drawn at 180° and a selected downvote also at 180°. In the initial
    // unselected state, for example, up shows at 180° and down at 0°.
    val upTumbRotation = if (isUpvoted) {
        0f
    } else {
        180f
    }
    val downTumbRotation = if (isDownvoted) {
        180f
    } else {
        0f
    }
    Box(
        modifier = modifier
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(Padding.dp16)
            )
    ) {
        // IntrinsicSize.Min gives the row a height from its tallest child, so the divider's
        // fillMaxHeight matches the icons and text instead of growing without bound.
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .height(IntrinsicSize.Min)
                .padding(
                    horizontal = Padding.dp16,
                    vertical = 8.dp
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The upvote tap toggles. From selected it clears itself; otherwise it selects up and
            // clears down, so both flags are never left true. The callback fires in both branches,
            // and local state changes before it runs, whatever the caller does.
            Icon(
                modifier = Modifier
                    .clickable {
                        if (isUpvoted) {
                            isUpvoted = false
                            onUpvoteClick()
                        } else {
                            isUpvoted = true
                            isDownvoted = false
                            onUpvoteClick()
                        }
                    }
                    .rotate(upTumbRotation)
                    .size(16.dp),
                painter = painterResource(upvoteIcon),
                contentDescription = stringResource(R.string.vote_up),
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.width(Padding.dp4))
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically),
                text = sign,
                color = pearsonChannelsColors.brandTopicTitleColor,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.body2.copy(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.sp,
                    lineHeight = 21.sp
                )
            )
            // Equal spacers on each side keep the divider centred between the rank and the
            // downvote thumb.
            Spacer(modifier = Modifier.width(Padding.dp8))
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(Padding.dp1),
                color = pearsonChannelsColors.votingDividerColor,
                thickness = Padding.dp1,
            )
            Spacer(modifier = Modifier.width(Padding.dp8))
            // The downvote thumb mirrors the upvote logic. Selecting it clears an upvote, and
            // tapping it again clears it; onDownvoteClick runs either way.
            Icon(
                modifier = Modifier
                    .size(16.dp)
                    .clickable {
                        if (isDownvoted) {
                            isDownvoted = false
                            onDownvoteClick()
                        } else {
                            isDownvoted = true
                            isUpvoted = false
                            onDownvoteClick()
                        }
                    }
                    .rotate(downTumbRotation),
                painter = painterResource(downvoteIcon),
                contentDescription = stringResource(R.string.vote_down),
                tint = Color.Unspecified,
            )
        }
    }
}

/**
 * userRank = 0 starts both thumbs unselected, and rank 18 is shown after going through
 * prettyNumberFormat.
 */
@Preview
@Composable
fun PreviewChannelAssetVotingBlock() {
    ChannelAssetVotingBlock(
        modifier = Modifier,
        assetRank = 18,
        userRank = 0,
        onDownvoteClick = {},
        onUpvoteClick = {},
    )
}
