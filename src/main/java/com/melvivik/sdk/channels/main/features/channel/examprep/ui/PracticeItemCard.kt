/*
 * Renders a clickable card for one inline practice item: a numbered header, a divider sized to the
 * header's measured width, the item's HTML content and an optional row of rank and comment counts.
 * The tri-state completion flag (true, false or null) picks the border colour, the correct or
 * incorrect icon and the divider colour together. PracticeItemHeader reports its laid-out width
 * through a callback, and PracticeItemCard keeps that width in remembered state so the divider is
 * redrawn to match. generateRatingAndCommentsList builds the label and icon pairs that
 * PracticeItemCardInfo lays out, returning null when nothing is worth showing so the stats row is
 * skipped.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetQuestion
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetQuestionParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelInlinePracticeAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandColorGreenLight
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandColorRed
import com.melvivik.sdk.channels.main.common.ui.compose.theme.heroPanelStatsGrey
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import java.util.Locale

/**
 * A null isCorrectlyCompleted means no border and no status icon, with the divider falling back to
 * Color.Red. The rank and commentsCount values only appear when they are positive.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PracticeItemCard(
    index: Int,
    practiceItem: ChannelInlinePracticeAssetParams,
    rank: Int? = null,
    commentsCount: Int? = null,
    isCorrectlyCompleted: Boolean? = null,
    onPracticeItemClick: () -> Unit
) {
    // This is null when neither rank nor commentsCount is positive, which later suppresses both
    // the spacer and the stats row.
    val ratingAndCommentsItems = generateRatingAndCommentsList(rank, commentsCount)
    val selectedColor: Color? = when (isCorrectlyCompleted) {
        true -> brandColorGreenLight
        false -> brandColorRed
        else -> null
    }
    // The border goes on the outer Box rather than the Card, using the same 8.dp corner radius so
    // the outline follows the card's rounded corners.
    val borderModifier = when {
        selectedColor != null -> Modifier.border(
            width = Padding.dp1,
            color = selectedColor,
            shape = RoundedCornerShape(8.dp)
        )
        else -> Modifier
    }
    Box(
        modifier = Modifier
            .then(borderModifier)
    ) {
        Card(
            onClick = onPracticeItemClick,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(8.dp)
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp)
            ) {
                // Starts at 0f, so the first frame draws a zero-width divider. Once the header is
                // positioned, the callback writes its width here, and the state change recomposes
                // the divider at that width.
                var headerLength by remember { mutableStateOf(0f) }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The callback runs on every global positioning pass, so the divider follows
                    // the header if its width changes, for example with a different text size.
                    PracticeItemHeader(index = index) {
                        headerLength = it.width
                    }
                    // SpaceBetween pushes the icon to the far end of the row. With a null flag
                    // nothing is emitted, and the header sits alone on the left.
                    isCorrectlyCompleted?.let {
                        if (it) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_radio_correct),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(18.dp)
                            )
                        } else {
                            Image(
                                painter = painterResource(id = R.drawable.ic_radion_incorrect),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(18.dp)
                            )
                        }
                    }
                }
                // The header has already divided its pixel width by density, so the float is a dp
                // count. For example, 300 px at density 2.0 gives 150f, which becomes 150.dp and
                // matches the header on screen.
                Divider(
                    modifier = Modifier.padding(vertical = 12.dp)
                        .width(headerLength.dp),
                    color = isCorrectlyCompleted?.let {
                        if (it) {
                            brandColorGreenLight
                        } else {
                            brandColorRed
                        }
                    } ?: Color.Red,
                    thickness = 1.dp
                )
                // The same card colour is passed for both positional colour arguments, and
                // trimSpaces is enabled on the content options.
                SpannableHtmlContent(
                    modifier = Modifier,
                    rText = practiceItem.content,
                    pearsonChannelsColors.onPracticeAssetCard,
                    pearsonChannelsColors.onPracticeAssetCard,
                    contentOptions = SpannableHtmlContentOptions(
                        trimSpaces = true,
                        false
                    )
                )
                // The list itself is passed rather than the lambda's it. Both refer to the same
                // non-null value here.
                ratingAndCommentsItems?.let {
                    Spacer(modifier = Modifier.height(16.dp))
                    PracticeItemCardInfo(ratingAndCommentsItems)
                }
            }
        }
    }
}

@Composable
@Preview
private fun PracticeItemCard_Preview() {
    // Sample data feeds three cards, one for each completion state, so the border, icon and
    // divider variants can be compared side by side.
    val question = ChannelAssetQuestion(
        "1",
        ChannelAssetQuestionParams("richText"),
        listOf()
    )
    val practiceItem = ChannelSimpleQuestionsAssetParams(
        question,
        "Two unknown liquids, A and B, were reacted and produced a solid C and liquid D. The" +
            " products of the reaction are the same when acid is neutralized with a base. " +
            "Can we tell with these observations whether liquid A, liquid B, solid C, and liquid D " +
            "are elements or compounds?"
    )
    val commentsCount = 10
    val rank = 99
    // The false, true and null entries cover every branch of the colour and icon selection.
    val practicesComplitenes = listOf(false, true, null)
    PearsonChannelsTheme {
        Column {
            practicesComplitenes.forEach { isCorrectlyCompleted ->
                Spacer(modifier = Modifier.size(Padding.dp8))
                PracticeItemCard(
                    0,
                    practiceItem,
                    rank,
                    commentsCount,
                    isCorrectlyCompleted = isCorrectlyCompleted
                ) {}
            }
        }
    }
}

@Composable
fun PracticeItemHeader(
    modifier: Modifier = Modifier,
    index: Int,
    onSizeChanged: (Size) -> Unit
) {
    // Holds the raw density factor, used below to convert the measured pixel width into dp units.
    val density = LocalDensity.current.density
    val titleStyle = TextStyle(
        color = Color.Red,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )
    val numberStyle = TextStyle(
        color = Color.Red,
        fontSize = 16.sp,
        fontWeight = FontWeight.Thin
    )
    Row(
        modifier = modifier
            .wrapContentWidth()
            .onGloballyPositioned { coordinates ->
                // Calculate the line length based on the width of the question header
                val width = coordinates.size.width / density
                // Only the width is meaningful, and the height is always 0f because the caller
                // reads nothing but width.
                onSizeChanged(Size(width, 0f))
            }
    ) {
        // Locale.ROOT keeps the uppercasing independent of the device locale, so a
        // language-specific rule such as Turkish dotted i does not change the title.
        Text(
            stringResource(id = R.string.practice_problem).uppercase(Locale.ROOT),
            style = titleStyle
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The index is zero-based, so index 0 shows the hashtag string followed by 1.
        Text(
            stringResource(id = R.string.hashtag) + (index + 1),
            style = numberStyle
        )
    }
}

@Preview
@Composable
private fun PracticeItemHeader_Preview() {
    PearsonChannelsTheme {
        PracticeItemHeader(
            index = 0,
            onSizeChanged = {}
        )
    }
}

@Composable
private fun PracticeItemCardInfo(
    items: List<Pair<String, Int>>,
    modifier: Modifier = Modifier
) {
    val textStyle = TextStyle(
        color = heroPanelStatsGrey,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
    val dotStyle = TextStyle(
        color = Color(0xFF4F5561),
        fontSize = 10.sp,
        fontWeight = FontWeight.Medium
    )
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each pair renders its text and then its drawable icon. The label is limited to one line
        // so the row keeps a single height.
        items.forEachIndexed { index, item ->
            Text(
                text = item.first,
                modifier = Modifier.padding(end = 4.dp),
                maxLines = 1,
                style = textStyle
            )
            Icon(
                painter = painterResource(id = item.second),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = heroPanelStatsGrey
            )
            // The separator goes only between items, never after the last one. Two items give one
            // dot, and a single item gives none.
            if (index < items.lastIndex) {
                Text(
                    text = stringResource(id = R.string.dot),
                    modifier = Modifier.padding(8.dp),
                    style = dotStyle
                )
            }
        }
    }
}

@Preview
@Composable
private fun PracticeItemCardInfo_Preview() {
    generateRatingAndCommentsList(
        rank = 99,
        commentsCount = 99
    )?.let { ratingAndCommentsItems ->
        Box {
            PracticeItemCardInfo(ratingAndCommentsItems)
        }
    }
}

/**
 * Builds the stats pairs in a fixed order, rank first and then comments. Null, zero and negative
 * values are dropped. For example, rank 99 and commentsCount 0 give one pair, "99" with
 * ic_arrow_up.
 */
private fun generateRatingAndCommentsList(
    rank: Int? = null,
    commentsCount: Int? = null
): List<Pair<String, Int>>? {
    val items = mutableListOf<Pair<String, Int>>()
    rank?.takeIf { it > 0 }?.let {
        items.add(it.toString() to R.drawable.ic_arrow_up)
    }
    commentsCount?.takeIf { it > 0 }?.let {
        items.add(it.toString() to R.drawable.ic_comments)
    }
    // Returning null instead of an empty list lets callers skip the stats row with a single null
    // check. Both inputs null or non-positive yield null.
    return if (items.isEmpty()) null else items
}
