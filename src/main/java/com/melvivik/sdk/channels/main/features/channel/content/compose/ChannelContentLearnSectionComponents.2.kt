package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelConceptAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelInlinePracticeAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetConceptBgColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetConceptTextColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetExampleBgColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetExampleTextColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetPracticeBgColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetPracticeTextColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions

// Header card of a learn-section asset: picks the header colours, label and title
// from the asset's type and content type, then draws the header layout.
@Composable
fun ChannelContentAssetHeader(
    modifier: Modifier = Modifier,
    asset: ChannelAsset,
    sectionOrder: Int,
    isTopicIntro: Boolean = false,
) {
    // Determine if header should be shown
    if (!LearnSectionRules.shouldShowHeader(asset, isTopicIntro)) {
        // Nothing is drawn when the rule rejects the asset, so all the label, colour and title
        // logic below only runs for assets it accepts.
        return
    }

    // A topic intro shows only the label: both the order number and the title are hidden.
    val isShowSectionOrder = !isTopicIntro
    val isShowSectionTitle = !isTopicIntro

    // Determine header text and colors based on asset type and content type
    val sectionText: String
    // These are declared without values, so every branch below must assign all three. A new branch
    // that misses one will not compile.
    val sectionBackgroundColor: Color
    val sectionTextColor: Color

    // For a topic intro the asset's type and content type are ignored, and the concept colours are
    // always used.
    if (isTopicIntro) {
        // Topic Intro header
        sectionText = stringResource(R.string.channel_content_learn_section_topic_intro_title)
        sectionBackgroundColor = assetConceptBgColor
        sectionTextColor = assetConceptTextColor
    } else {
        // Determine based on asset type and content type
        when (asset.type) {
            // AUDIO, CONCEPT and the video types share one content-type mapping. INTRO and CONCEPT
            // get concept colours, EXAMPLE gets example colours, and anything else gets the
            // fallback. Keep these three blocks in step.
            ChannelAssetType.AUDIO -> {
                when (asset.contentType) {
                    ChannelAssetContentType.INTRO -> {
                        sectionText = stringResource(R.string.channel_content_learn_section_intro_title)
                        sectionBackgroundColor = assetConceptBgColor
                        sectionTextColor = assetConceptTextColor
                    }
                    ChannelAssetContentType.CONCEPT -> {
                        sectionText = stringResource(R.string.channel_content_learn_section_concept_title)
                        sectionBackgroundColor = assetConceptBgColor
                        sectionTextColor = assetConceptTextColor
                    }
                    ChannelAssetContentType.EXAMPLE -> {
                        sectionText = stringResource(R.string.channel_content_learn_section_example_title)
                        sectionBackgroundColor = assetExampleBgColor
                        sectionTextColor = assetExampleTextColor
                    }
                    else -> {
                        // Fallback: the label Text is still composed, but with an empty string, on
                        // the brand background.
                        sectionText = ""
                        sectionBackgroundColor = getPearsonChannelsColors().brandCommonBackground
                        sectionTextColor = getPearsonChannelsColors().onPracticeAssetCard
                    }
                }
            }
            ChannelAssetType.CONCEPT -> {
                when (asset.contentType) {
                    ChannelAssetContentType.INTRO -> {
                        sectionText = stringResource(R.string.channel_content_learn_section_intro_title)
                        sectionBackgroundColor = assetConceptBgColor
                        sectionTextColor = assetConceptTextColor
                    }
                    ChannelAssetContentType.CONCEPT -> {
                        sectionText = stringResource(R.string.channel_content_learn_section_concept_title)
                        sectionBackgroundColor = assetConceptBgColor
                        sectionTextColor = assetConceptTextColor
                    }
                    ChannelAssetContentType.EXAMPLE -> {
                        sectionText = stringResource(R.string.channel_content_learn_section_example_title)
                        sectionBackgroundColor = assetExampleBgColor
                        sectionTextColor = assetExampleTextColor
                    }
                    else -> {
                        sectionText = ""
                        sectionBackgroundColor = getPearsonChannelsColors().brandCommonBackground
                        sectionTextColor = getPearsonChannelsColors().onPracticeAssetCard
                    }
                }
            }
            // Practice assets ignore contentType and always show the practice label and colours.
            ChannelAssetType.MULTIPLE_CHOICE, ChannelAssetType.SIMPLE_QUESTIONS -> {
                sectionText = stringResource(R.string.channel_content_learn_section_practice_title)
                sectionBackgroundColor = assetPracticeBgColor
                sectionTextColor = assetPracticeTextColor
            }
            ChannelAssetType.BOCLIPS, ChannelAssetType.PEARSON_VIDEOS, ChannelAssetType.YOUTUBE, ChannelAssetType.VIDEO_STREAM -> {
                when (asset.contentType) {
                    ChannelAssetContentType.INTRO -> {
                        sectionText = stringResource(R.string.channel_content_learn_section_intro_title)
                        sectionBackgroundColor = assetConceptBgColor
                        sectionTextColor = assetConceptTextColor
                    }
                    ChannelAssetContentType.CONCEPT -> {
                        sectionText = stringResource(R.string.channel_content_learn_section_concept_title)
                        sectionBackgroundColor = assetConceptBgColor
                        sectionTextColor = assetConceptTextColor
                    }
                    ChannelAssetContentType.EXAMPLE -> {
                        sectionText = stringResource(R.string.channel_content_learn_section_example_title)
                        sectionBackgroundColor = assetExampleBgColor
                        sectionTextColor = assetExampleTextColor
                    }
                    else -> {
                        sectionText = ""
                        sectionBackgroundColor = getPearsonChannelsColors().brandCommonBackground
                        sectionTextColor = getPearsonChannelsColors().onPracticeAssetCard
                    }
                }
            }
            else -> {
                // Asset types not listed above get the same fallback as an unknown content type.
                sectionText = ""
                sectionBackgroundColor = getPearsonChannelsColors().brandCommonBackground
                sectionTextColor = getPearsonChannelsColors().onPracticeAssetCard
            }
        }
    }

    // Get section title from asset parameters
    val sectionTitle: String? = when (asset.params) {
        is ChannelConceptAssetParams -> (asset.params as ChannelConceptAssetParams).title
        is ChannelVideoBasicAssetParams -> (asset.params as ChannelVideoBasicAssetParams).title
        is ChannelInlinePracticeAssetParams -> {
            // Only these two subtypes supply a title, from the question's rich text or plain text.
            // Other inline-practice params give "".
            when (asset.params as ChannelInlinePracticeAssetParams) {
                is ChannelSimpleQuestionsAssetParams -> (asset.params as ChannelSimpleQuestionsAssetParams).question.params.richText
                is ChannelMultipleChoiceAssetParams -> (asset.params as ChannelMultipleChoiceAssetParams).question.text
                else -> ""
            }
        }
        else -> ""
    }

    // Note that "" is not null, so the title block below is still composed, just empty. It is
    // skipped only when the chosen title field itself is null.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = sectionBackgroundColor,
    ) {
        // Vertical padding is zero here because the Column below supplies 16dp top and bottom.
        Row(
            modifier = Modifier
                .padding(horizontal = Padding.dp24, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Section order number (44sp, bold)
            if (isShowSectionOrder) {
                // The explicit fontSize and lineHeight take precedence over the ones in the h6
                // style. The 22sp line height is half the 44sp font size, and the 15dp top padding
                // is part of how the number is placed vertically.
                Text(
                    text = sectionOrder.toString(),
                    modifier = Modifier.padding(start = 0.dp, top = 15.dp, end = Padding.dp24, bottom = 0.dp),
                    color = getPearsonChannelsColors().onPracticeAssetCard,
                    fontSize = 44.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.h6,
                    lineHeight = 22.sp
                )
            }

            // Column with section text (22sp) and section title (15sp)
            Column(
                modifier = Modifier.padding(
                    vertical = Padding.dp16
                )
            ) {
                // Section text (22sp, bold)
                Text(
                    text = sectionText,
                    color = sectionTextColor,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.subtitle1,
                    lineHeight = 24.sp
                )

                // Section title (15sp) - only if not topic intro and title exists
                if (sectionTitle != null && isShowSectionTitle) {
                    // The title is rendered as HTML because question rich text can carry markup.
                    // Plain concept and video titles go through the same path.
                    SpannableHtmlContent(
                        htmlText = sectionTitle,
                        color = getPearsonChannelsColors().onPracticeAssetCard,
                        fontSize = 15.sp,
                        options = SpannableHtmlContentOptions(
                            trimDocumentEdges = true
                        ),
                        modifier = Modifier.padding(vertical = Padding.dp8),
                        applyMathTextWrappers = true
                    )
                }
            }
        }
    }
}
