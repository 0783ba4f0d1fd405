/*
 * Renders one flashcard set as a clickable rounded card showing the title, an optional topic, the
 * term count, optional progress, and a badge that says whether the set is topic-based or general.
 * In carousel mode the title is capped at two lines, and its measured line count, kept in
 * remembered state, decides how many lines the topic may use. Outside the carousel both texts are
 * unlimited. Clicking anywhere on the card hands the same set back through onClick.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.models.channels.pojo.isExist
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandSurfaceDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography

/**
 * Width defaults to 358.dp, and fromCarousel turns on the line limits that keep carousel cards
 * compact.
 */
@Composable
fun FlashcardSet(
    modifier: Modifier = Modifier,
    set: FlashcardsSet,
    onClick: (FlashcardsSet) -> Unit,
    fromCarousel: Boolean = false,
    width: Dp = 358.dp
) {

    // The background comes before the paddings so it fills the padded area; the second padding
    // adds another Padding.dp16 on the end side only, on top of the first all-round one.
    Column(
        modifier = modifier
            .clickable { onClick(set) }
            .background(brandSurfaceDark, RoundedCornerShape(Padding.dp16))
            .width(width)
            .padding(Padding.dp16)
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = Padding.dp16,
                bottom = 0.dp
            )
    ) {

        // Line count of the title, used to limit the topic title lines in the carousel
        val firstTextLineCount = remember {
            // Starts at 0, so on the first composition the topic may take three lines until the
            // title's layout reports its real count.
            mutableStateOf(0)
        }

        Text(
            text = set.title,
            style = pearsonchannelsTypography.h4.copy(
                color = pearsonChannelsColors.courseTitleOnBackgroundPrimary,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = if (fromCarousel) 2 else Int.MAX_VALUE,
            onTextLayout = { result ->
                if (fromCarousel) {
                    // Writing the state triggers recomposition, so the topic limit follows the
                    // title; outside the carousel the value stays 0 and is never read.
                    firstTextLineCount.value = result.lineCount
                }
            }
        )

        // When topic is null, both the topic text and its spacer are skipped, so the term count
        // sits directly under the title.
        set.topic?.let {

            Text(
                text = it,
                style = pearsonchannelsTypography.subtitle1.copy(
                    color = pearsonChannelsColors.courseTitleOnBackgroundPrimary,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 20.sp
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = if (fromCarousel.not()) Int.MAX_VALUE else {
                    // The title is capped at two lines, so the count is 1 or 2: a one-line title
                    // leaves the topic three lines, and a two-line title leaves it only two.
                    if (firstTextLineCount.value <= 1) 3 else 2
                }
            )

            Spacer(modifier = Modifier.height(Padding.dp8))
        }

        Text(
            text = stringResource(R.string.terms, set.numberOfTerms),
            style = pearsonchannelsTypography.subtitle1.copy(
                color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp
            )
        )

        // Progress appears only when it is present and isExist() reports true for it.
        set.userProgress?.takeIf { it.isExist() }?.let {
            FlashcardsSetProgress(it)
        }

        Spacer(modifier = Modifier.height(Padding.dp8))

        // Type TOPIC shows the topic label, and every other type falls back to the general label;
        // the border comes before the padding so the outline surrounds the padded text.
        Text(
            text = stringResource(
                if (set.type == FlashcardType.TOPIC) R.string.topic
                else R.string.general
            ),
            modifier = Modifier
                .border(
                    1.dp,
                    pearsonChannelsColors.flashcardsSetBorderColor,
                    RoundedCornerShape(Padding.dp8)
                )
                .padding(horizontal = Padding.dp8, vertical = Padding.dp2),
            style = pearsonchannelsTypography.subtitle1.copy(
                color = pearsonChannelsColors.courseTitleOnBackgroundPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp
            )
        )
    }
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun FlashcardSet_Preview() {

    PearsonChannelsTheme {
    }
}
