/*
 * Renders search results for practice assets as a list of compact cards. NativeSearchPractice
 * hands the assets, the tablet flag and the click callback to NativeSearchList, along with a
 * lambda that draws each entry with PracticeCard. PracticeCard asks prepareData for a title, HTML
 * content and a video-answer flag, then lays them out in a column. Assets whose params are not
 * inline-practice params make prepareData return null, so their card draws nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui.flows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelInlinePracticeAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetData
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.snackBarBackgroundColorLight
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import com.melvivik.sdk.channels.main.features.channel.search.ui.flows.common.NativeSearchList

@Composable
fun NativeSearchPractice(
    assets: List<SearchAssetData>,
    isTablet: Boolean,
    onItemClick: (SearchAssetData) -> Unit
) {
    // The arguments are positional, so their order must match NativeSearchList's parameters; the
    // trailing lambda passes its argument straight to PracticeCard.
    NativeSearchList(
        isTablet,
        assets,
        onItemClick,
        { PracticeCard(it) }
    )
}

@Preview
@Composable
private fun NativeSearchPractice_Preview() {
    PearsonChannelsTheme {
        // Previews the list with no assets and a click handler that does nothing.
        NativeSearchPractice(emptyList(), false, {})
    }
}

@Composable
internal fun PracticeCard(data: SearchAssetData) {
    // When prepareData returns null, this early return ends the composable before the Column, so
    // the asset gets no visible content.
    val (title, content, hasVideoAnswer) = prepareData(data) ?: return
    Column(
        modifier = Modifier.padding(Padding.dp16),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The title is null for asset types other than multiple choice and simple questions, and
        // then this header text is skipped.
        title?.let {
            Text(
                text = title,
                color = pearsonChannelsColors.brandTopicTitleColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp,
                maxLines = 1
            )
        }
        // The HTML body is capped at two lines and its spans are not clickable, which keeps the
        // card a fixed, short height.
        SpannableHtmlContent(
            textColor = pearsonChannelsColors.onPracticeAssetCard,
            rText = content,
            totalMaxLinesCount = 2,
            linkTextColor = pearsonChannelsColors.onPracticeAssetCard,
            textSize = 12.sp,
            isClickableSpan = false,
            contentOptions = SpannableHtmlContentOptions(true, false)
        )
        // The row appears only when prepareData found a non-blank solution id.
        if (hasVideoAnswer) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(Padding.dp8),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The description is null because the adjacent text already labels the icon.
                Icon(
                    painter = painterResource(id = R.drawable.ic_video_mcq_carousel),
                    contentDescription = null,
                    tint = snackBarBackgroundColorLight
                )
                Text(
                    text = stringResource(R.string.video_answer),
                    color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 16.sp,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Returns the card title, the HTML content and whether a video answer is available,
 * or null when the asset is not an inline practice.
 */
@Composable
private fun prepareData(data: SearchAssetData): Triple<String?, String, Boolean>? {
    // This cast is the only gate that makes prepareData return null, and the cast value supplies
    // the card's content.
    val practice = data.asset.params as? ChannelInlinePracticeAssetParams ?: return null
    // stringResource needs a composition, which is why this helper is itself @Composable.
    val title = when (data.asset.type) {
        ChannelAssetType.MULTIPLE_CHOICE ->
            stringResource(R.string.channel_details_practice_multiple_choice_title)

        ChannelAssetType.SIMPLE_QUESTIONS -> {
            // A null or empty refTextbooks list selects the open-question title; a list with one
            // textbook selects the textbook-question title.
            val hasReferencedTextBooks = data.asset.refTextbooks.isNullOrEmpty().not()
            stringResource(
                if (hasReferencedTextBooks) {
                    R.string.channel_details_practice_textbook_question_title
                } else {
                    R.string.channel_details_practice_open_question_title
                }
            )
        }

        else -> null
    }
    // Each asset type keeps its solution reference in a different params shape, and a failed cast
    // yields null rather than an exception.
    val solutionId = when (data.asset.type) {
        ChannelAssetType.MULTIPLE_CHOICE -> {
            data.asset.params.let { it as? ChannelMultipleChoiceAssetParams }?.solutionId
        }

        ChannelAssetType.SIMPLE_QUESTIONS -> {
            // Only the first solution id is checked, so a list such as ["", "abc"] counts as
            // having no video answer.
            data.asset.params.let { it as? ChannelSimpleQuestionsAssetParams }?.question?.solutionIds?.firstOrNull()
        }

        else -> null
    }
    // A null id, "" or "  " all give false; "abc" gives true.
    val hasVideoAnswer = !solutionId.isNullOrBlank()
    // The Triple order of title, content and flag must match the destructuring in PracticeCard.
    return Triple(title, practice.content, hasVideoAnswer)
}
