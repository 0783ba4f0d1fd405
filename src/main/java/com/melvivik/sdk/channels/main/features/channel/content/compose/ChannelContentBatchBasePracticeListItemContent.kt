/*
 * Draws one card in a lazy list for an inline practice asset: a title picked by asset type, an
 * optional result icon, a fixed-height HTML preview of the question text, and a row of social
 * counts. Everything shown comes from the parameters, and the function keeps no state of its own.
 * Asset type is checked in three separate when blocks (title, icon and solution id), so a newly
 * supported type has to be added to each. Only the HTML preview reports clicks, passing the asset
 * to onPracticeClick.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelInlinePracticeAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.social.ChannelAssetSocialBlock
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.dpToSp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions

/**
 * answerId is read only for MULTIPLE_CHOICE assets and isCompleted only for SIMPLE_QUESTIONS;
 * other types ignore both. For MULTIPLE_CHOICE with a non-empty answerId, params must be a
 * ChannelMultipleChoiceAssetParams, because it is cast without a check. viewsCount, rank and
 * comments go straight to the social block.
 */
@Composable
@Suppress("LongParameterList")
private fun LazyItemScope.ChannelContentBatchBasePracticeListItem(
    modifier: Modifier,
    asset: ChannelAsset,
    text: String,
    params: ChannelInlinePracticeAssetParams,
    answerId: String?,
    isCompleted: Boolean?,
    viewsCount: Int?,
    rank: Int?,
    comments: Int?,
    onPracticeClick: (ChannelAsset) -> Unit,
) {
    // fillParentMaxWidth is why the function is a LazyItemScope extension: it sizes the card to
    // the width of the list's viewport.
    Surface(
        modifier = modifier.fillParentMaxWidth()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(getPearsonChannelsColors().surface)
                .padding(Padding.dp16)
        ) {
            // Any type other than MULTIPLE_CHOICE and SIMPLE_QUESTIONS gets the literal,
            // non-localized "Unknown". A simple question with at least one entry in refTextbooks
            // gets the textbook title, while a null or empty list gets the open-question title.
            val title = when (asset.type) {
                ChannelAssetType.MULTIPLE_CHOICE -> {
                    stringResource(R.string.channel_details_practice_multiple_choice_title)
                }

                ChannelAssetType.SIMPLE_QUESTIONS -> {
                    if (asset.refTextbooks.isNullOrEmpty()) {
                        stringResource(R.string.channel_details_practice_open_question_title)
                    } else {
                        stringResource(R.string.channel_details_practice_textbook_question_title)
                    }
                }

                else -> "Unknown"
            }
            // SpaceBetween keeps the title at the start and any result icon at the far end.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = title,
                    color = getPearsonChannelsColors().brandIrrelevantOnSurfaceTitle,
                    modifier = Modifier
                        .padding(bottom = Padding.dp8),
                    style = MaterialTheme.typography.subtitle1
                )
                when (asset.type) {
                    ChannelAssetType.MULTIPLE_CHOICE -> {
                        // A null or empty answerId means no answer yet, so no icon is drawn.
                        if (!answerId.isNullOrEmpty()) {
                            // The answer counts as correct when it matches the id of the first
                            // answer flagged correct. With answers a (correct = false) and b
                            // (correct = true), answerId "b" shows the correct icon and "a" the
                            // incorrect one. If no answer is flagged correct, the comparison is
                            // against null, so every answer shows as incorrect.
                            if (answerId == (params as ChannelMultipleChoiceAssetParams).answers.firstOrNull { it.correct }?.id) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_radio_correct),
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                )
                            } else {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_radion_incorrect),
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                )
                            }
                        }
                    }

                    ChannelAssetType.SIMPLE_QUESTIONS -> {
                        // Simple questions have no wrong state: only isCompleted == true draws the
                        // correct icon, and false or null draws nothing.
                        if (isCompleted == true) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_radio_correct),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                            )
                        }
                    }

                    else -> {/** hide completion **/
                    }
                }
            }
            // The preview is fixed at six times the text size, for example 84dp for a 14dp size,
            // and shows at most three lines. The card's height therefore does not depend on the
            // length of the text.
            val textSize = dimensionResource(R.dimen.post_text_size)
            SpannableHtmlContent(
                htmlText = text,
                textColor = getPearsonChannelsColors().contentTextColor,
                linkTextColor = getPearsonChannelsColors().contentLinkColor,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(textSize * 6)
                    .padding(
                        top = 0.dp,
                        bottom = 0.dp
                    ),
                maxLines = 3,
                textSize = textSize.dpToSp(),
                contentOptions = SpannableHtmlContentOptions(
                    setColorForBlockQuote = true,
                    isEllipsized = false
                ),
                onClick = {
                    onPracticeClick(asset)
                }
            )

            // Unlike the cast on params above, this reads asset.params with a safe cast, so
            // mismatched params give null instead of failing. For simple questions only the first
            // of solutionIds counts, and an empty or null list gives null.
            val solutionId = when (asset.type) {
                ChannelAssetType.MULTIPLE_CHOICE -> (asset.params as? ChannelMultipleChoiceAssetParams)?.solutionId
                ChannelAssetType.SIMPLE_QUESTIONS -> (asset.params as? ChannelSimpleQuestionsAssetParams)?.question?.solutionIds?.firstOrNull()
                else -> {
                    null
                }
            }

            // Pins the social block to 18dp, the same as the result icon size.
            Box(Modifier.height(18.dp)) {
                // hasSolution is true only when solutionId is neither null nor empty.
                ChannelAssetSocialBlock(
                    channelAssetType = asset.type,
                    viewsCount = viewsCount,
                    rank = rank,
                    comments = comments,
                    hasSolution = solutionId.isNullOrEmpty().not()
                )
            }
        }
    }
}
