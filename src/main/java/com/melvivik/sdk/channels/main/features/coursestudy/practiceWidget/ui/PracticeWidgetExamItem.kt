/*
 * Renders one inline practice asset as a fixed-size clickable Material card. The card shows an
 * uppercase title chosen from the asset type, then up to two lines of the asset's HTML content.
 * Assets whose params are not ChannelInlinePracticeAssetParams render nothing at all. A private
 * preview shows the card with mock simple-question data inside the channels theme.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelInlinePracticeAssetParams
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelAssetsPreviewMockData
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.melvivik.sdk.channels.main.R

/**
 * The onClick overload of the Compose Material Card is marked experimental, so this opt-in is
 * required for it to compile.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PracticeWidgetExamItemCard(
    asset: ChannelAsset,
    onItemClick: () -> Unit
) {
    // Only inline practice assets can be shown in this card
    val params = asset.params as? ChannelInlinePracticeAssetParams ?: return

    // Multiple-choice assets get their own title. Simple questions become textbook questions when
    // refTextbooks has at least one entry, and open questions when it is null or empty. Any other
    // type falls back to the literal "Unknown".
    val cardTitle = when (asset.type) {
        ChannelAssetType.MULTIPLE_CHOICE -> (stringResource(R.string.channel_details_practice_multiple_choice_title))
        ChannelAssetType.SIMPLE_QUESTIONS -> (stringResource(
            if (asset.refTextbooks.isNullOrEmpty()) {
                R.string.channel_details_practice_open_question_title
            } else {
                R.string.channel_details_practice_textbook_question_title
            }
        ))

        else -> ("Unknown")
    }

    // The title color is fixed to white, while the body text below takes its color from the
    // channels theme.
    val cardTitleTextStyle = TextStyle(
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )

    // A click anywhere on the card calls onItemClick. The size is fixed at 304 by 112 dp, so the
    // length of the content never changes the card's size.
    Card(
        onClick = onItemClick,
        modifier = Modifier.size(width = 304.dp, height = 112.dp),
        shape = RoundedCornerShape(8.dp),
        content = {
            Column(
                modifier = Modifier.padding(16.dp)
            ) {
                // The title is uppercased here, and this includes the "Unknown" fallback.
                Text(
                    text = cardTitle.uppercase(),
                    style = cardTitleTextStyle
                )
                Spacer(Modifier.height(8.dp))
                // The body renders params.content with the same theme color for text and links. It
                // is capped at two lines, trims spaces, hides images and leaves its spans
                // non-clickable.
                SpannableHtmlContent(
                    modifier = Modifier,
                    rText = params.content,
                    textColor = getPearsonChannelsColors().onPracticeAssetCard,
                    linkTextColor = getPearsonChannelsColors().onPracticeAssetCard,
                    totalMaxLinesCount = 2,
                    textSize = 12.sp,
                    isClickableSpan = false,
                    contentOptions = SpannableHtmlContentOptions(
                        trimSpaces = true,
                        showImages = false
                    )
                )
            }
        }
    )
}

@Preview(showBackground = true)
@Composable
private fun PracticeWidgetExamItemPreview() {
    // The preview is wrapped in PearsonChannelsTheme so the card renders under the channels theme,
    // as it does in the app.
    PearsonChannelsTheme {
        PracticeWidgetExamItemCard(
            ChannelAssetsPreviewMockData.practiceSimpleQuestionMockAsset,
            {}
        )
    }
}
