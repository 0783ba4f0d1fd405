package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.annotation.SuppressLint
import android.util.Log
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.using
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAudioAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelConceptAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelImageBlockAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelInlinePracticeAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBlockAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBlockAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.isInfoBlockType
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.models.channels.pojo.isQuestionType
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsOutlinedIconButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.VerticalSpacer
import com.melvivik.sdk.channels.main.common.ui.compose.components.social.ChannelAssetVotingBlock
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetConceptBgColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetConceptTextColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetExampleBgColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetExampleTextColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetPracticeBgColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetPracticeTextColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.asset.audio.player.AudioPlaybackContext
import com.melvivik.sdk.channels.main.features.asset.audio.player.AudioPlayerParams
import com.melvivik.sdk.channels.main.features.asset.audio.player.ExoPlayerPearsonAudioPlayer
import com.melvivik.sdk.channels.main.features.asset.common.compose.BottomButtonsContainer
import com.melvivik.sdk.channels.main.features.asset.common.compose.CompleteButton
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapper
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.practicescreen.compose.PracticeCardContent
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.ChannelPracticeAssetPracticeCardActions
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.PracticeContentLocation
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.ExoPlayerPearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.channel.common.compose.ChannelVideoAssetCard
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import com.melvivik.sdk.channels.main.features.channel.common.internal.ChannelVideoAssetCardLocation
import com.melvivik.sdk.channels.main.features.channel.common.internal.removeHtmlTags
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivityViewsSettings
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import d2.c_2
import kotlin.math.abs
import kotlinx.coroutines.launch
private const val TAG = "LEARN_SECTION_VIEW"


/**
 * Renders one learn-section asset by type. Vote, comment and completion callbacks become
 * view-model intents. The asset draws nothing when no view model is provided, when the topic or
 * chapter is missing, or when its type matches no branch.
 */
@Composable
internal fun ChannelContentAssetBody(
    modifier: Modifier = Modifier,
    state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    asset: ChannelAsset,
    assetPosition: Int,
    assetRank: Int?,
    userRank: Int?,
    completed: Boolean?,
    commentsCount: Int?,
    onVideoNotInPracticeClick: (ChannelAsset, Int, ChannelTocChapter, ChannelTopic) -> Unit,
    onCommentsClick: (ChannelAsset) -> Unit,
) {

    // Starts at 0.dp, so the first video height is computed for width 0 until onSizeChanged
    // reports the real width. The first report always passes the 10dp threshold unless the width
    // is 10dp or less.
    var screenWidth by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    // Without a provided view model, no intent can be dispatched, so nothing is drawn.
    val viewModel: ChannelContentViewModel = LocalChannelContentViewModel.current ?: return

    val topicOnFocus = state.topicOnFocusInChapter
    val currentChapter = state.currentChapter
    val continuePlayback = state.continuePlayback
    // A null position means playback starts at 0 ms.
    val playbackPositionMs = state.playbackPosition ?: 0L

    // Both values are captured by the practice intents below, so every asset type is skipped until
    // they are known.
    if (topicOnFocus == null || currentChapter == null) return

    // The first matching branch wins. The type predicates are checked before the exact AUDIO and
    // CONCEPT comparisons.
    when {
        isVideoType(asset.type) -> {
            GuidedAssetVideoPlayerItem(
                modifier = modifier
                    .onSizeChanged {
                        // Converts the measured pixel width to dp with the current density. For
                        // example, 1080 px at density 3.0 gives 360dp.
                        val newDp = with(density) {
                            it.width.toDp()
                        }
                        // Ignore small width changes to avoid needless recompositions
                        if (abs(newDp.value - screenWidth.value) > 10.0f) {
                            // Changes of 10dp or less are dropped. Going from 360dp to 365dp keeps
                            // 360dp, while going to 372dp updates the width and so the computed
                            // video height.
                            screenWidth = newDp
                        }
                    }
                    .height(
                        ChannelContentActivityViewsSettings.calculateLearnSectionVideoAssetHeight(
                            screenWidth.value
                        ).dp
                    ),
                state = state,
                videoAsset = asset,
                assetPosition = assetPosition,
                assetRank = assetRank,
                userRank = userRank,
                isCompleted = completed,
                commentsCount = commentsCount,
                onVideoNotInPracticeClick = onVideoNotInPracticeClick,
                onUpvoteClick = {
                    viewModel.dispatchIntent(
                        ChannelContentIntent.VoteAssetIntent.UpvoteAssetIntent(
                            asset,
                            userRank ?: 0,
                        )
                    )
                },
                onDownvoteClick = {
                    viewModel.dispatchIntent(
                        ChannelContentIntent.VoteAssetIntent.DownvoteAssetIntent(
                            asset,
                            userRank ?: 0,
                        )
                    )
                },
                onCommentsClick = {
                    onCommentsClick(asset)
                },
                onCompleteClick = { assetId ->
                    viewModel.dispatchIntent(
                        ChannelContentIntent.CompletionAssetIntent.CompleteAssetIntent(
                            assetId
                        )
                    )
                },
            )
        }

        // Question and practice assets share one practice card.
        isQuestionType(asset.type) || isPracticeType(
            asset.type
        ) -> {

            // The state flow is looked up by the asset itself, so the asset's equality decides the
            // match. With no entry for this asset, the card is not drawn at all.
            val viewModelPracticeState =
                viewModel.practiceCardStates[asset]?.collectAsState() ?: return

            // The answer and main-button intents carry the asset reported by the card, not the
            // outer asset. Vote, reset and complete handlers get the same treatment as the other
            // types. A null userRank is sent as 0.
            GuidedAssetPracticeItem(
                modifier = modifier,
                practiceState = viewModelPracticeState.value,
                asset = asset,
                assetPosition = assetPosition,
                assetRank = assetRank,
                userRank = userRank,
                completed = completed,
                commentsCount = commentsCount,
                actions = GuidedAssetPracticeItemActions(
                    onAnswer = { influencedAsset, answer ->
                        viewModel.dispatchIntent(
                            ChannelContentIntent.ChannelContentLearnSectionIntent.ChannelContentMultipleChoiceCardIntent(
                                MultipleChoiceCardIntent.OnSelectAnswerIntent(
                                    answer
                                ),
                                influencedAsset,
                                currentChapter,
                                topicOnFocus
                            )
                        )
                    },
                    onMainButtonClick = { influencedAsset ->
                        viewModel.dispatchIntent(
                            ChannelContentIntent.ChannelContentLearnSectionIntent.ChannelContentMultipleChoiceCardIntent(
                                MultipleChoiceCardIntent.OnButtonMainIntent,
                                influencedAsset,
                                currentChapter,
                                topicOnFocus
                            )
                        )
                    },
                    onUpvoteClick = {
                        viewModel.dispatchIntent(
                            ChannelContentIntent.VoteAssetIntent.UpvoteAssetIntent(
                                asset,
                                userRank ?: 0
                            )
                        )
                    },
                    onDownvoteClick = {
                        viewModel.dispatchIntent(
                            ChannelContentIntent.VoteAssetIntent.DownvoteAssetIntent(
                                asset,
                                userRank ?: 0
                            )
                        )
                    },
                    onReset = { assetId ->
                        viewModel.dispatchIntent(
                            ChannelContentIntent.CompletionAssetIntent.ResetAssetIntent(
                                assetId
                            )
                        )
                    },
                    onComplete = { assetId ->
                        viewModel.dispatchIntent(
                            ChannelContentIntent.CompletionAssetIntent.CompleteAssetIntent(
                                assetId
                            )
                        )
                    },
                    onCommentsClick = {
                        onCommentsClick(it)
                    },
                ),
                continuePlayback = continuePlayback,
                playbackPosition = playbackPositionMs,
            )
        }

        // Only info blocks get the extra 8dp horizontal padding.
        isInfoBlockType(asset.type) -> {
            GuidedAssetInfoBlockItem(
                modifier = modifier.padding(horizontal = 8.dp),
                asset = asset,
            )
        }

        // This branch matches only the exact AUDIO type. It has no position argument and no
        // not-in-practice video callback.
        asset.type == ChannelAssetType.AUDIO -> {
            GuidedAssetAudioPlayerItem(
                modifier = modifier,
                state = state,
                asset = asset,
                assetRank = assetRank,
                userRank = userRank,
                isCompleted = completed,
                commentsCount = commentsCount,
                onUpvoteClick = {
                    viewModel.dispatchIntent(
                        ChannelContentIntent.VoteAssetIntent.UpvoteAssetIntent(
                            asset,
                            userRank ?: 0,
                        )
                    )
                },
                onDownvoteClick = {
                    viewModel.dispatchIntent(
                        ChannelContentIntent.VoteAssetIntent.DownvoteAssetIntent(
                            asset,
                            userRank ?: 0,
                        )
                    )
                },
                onCommentsClick = {
                    onCommentsClick(asset)
                },
                onComplete = { assetId ->
                    viewModel.dispatchIntent(
                        ChannelContentIntent.CompletionAssetIntent.CompleteAssetIntent(
                            assetId
                        )
                    )
                },
            )
        }

        // CONCEPT uses its own concept player but takes the same callbacks as AUDIO.
        asset.type == ChannelAssetType.CONCEPT -> {
            GuidedAssetAudioConceptPlayerItem(
                modifier = modifier,
                state = state,
                asset = asset,
                assetRank = assetRank,
                userRank = userRank,
                isCompleted = completed,
                commentsCount = commentsCount,
                onUpvoteClick = {
                    viewModel.dispatchIntent(
                        ChannelContentIntent.VoteAssetIntent.UpvoteAssetIntent(
                            asset,
                            userRank ?: 0,
                        )
                    )
                },
                onDownvoteClick = {
                    viewModel.dispatchIntent(
                        ChannelContentIntent.VoteAssetIntent.DownvoteAssetIntent(
                            asset,
                            userRank ?: 0,
                        )
                    )
                },
                onCommentsClick = {
                    onCommentsClick(asset)
                },
                onComplete = { assetId ->
                    viewModel.dispatchIntent(
                        ChannelContentIntent.CompletionAssetIntent.CompleteAssetIntent(
                            assetId
                        )
                    )
                },
            )
        }
    }
}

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
                        contentOptions = SpannableHtmlContentOptions(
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

@Composable
internal fun ChannelContentLearnAsset(
    state: ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    index: Int,
    asset: ChannelAsset,
    assetRank: Int?,
    userRank: Int?,
    completed: Boolean?,
    commentsCount: Int?,
    actions: ChannelContentLearnSectionActions,
    isTopicIntro: Boolean,
) {
    // Assets without params render nothing at all: no header, spacer or body.
    if (asset.params != null) {
        Column {
            // Shared by header and body so both keep 16dp horizontal insets and full width; the
            // header adds its own 16dp top padding on top of this.
            val modifier = Modifier
                .padding(horizontal = Padding.dp16)
                .fillMaxWidth()

            // Asset Heading
            ChannelContentAssetHeader(
                modifier = modifier
                    .padding(top = Padding.dp16),
                asset = asset,
                index = index + 1,
                isTopicIntro = isTopicIntro,
            )

            VerticalSpacer(Padding.dp16)

            // The body gets the zero-based index, while the header above shows index + 1, so the
            // first asset (index 0) is headed 1.
            ChannelContentAssetBody(
                state = state,
                modifier = modifier,
                index = index,
                asset = asset,
                completed = completed,
                assetRank = assetRank,
                userRank = userRank,
                commentsCount = commentsCount,
                onVideoAssetClick = actions.onVideoAssetClick,
                onCommentsClick = actions.onCommentsClick,
            )
        }
    }
}

@Composable
internal fun ChannelLearnSectionHeader(
    description: String,
) {
    // The description is rendered as HTML with URLs internalized; only start, end and top get 16dp
    // padding, and the bottom gets none.
    SpannableHtmlContent(
        Modifier
            .padding(start = Padding.dp16, end = Padding.dp16, top = Padding.dp16),
        description,
        pearsonChannelsColors.onPrimary,
        pearsonChannelsColors.onPrimary,
        null,
        fontSize = 16.sp,
        contentOptions = SpannableHtmlContentOptions(
            internalizeUrls = true,
        ),
    )
}

@Composable
private fun GuidedAssetAudioConceptPlayerItem(
    modifier: Modifier = Modifier,
    state: ShowingChannelContentAsLearnState,
    asset: ChannelAsset,
    assetRank: Int?,
    userRank: Int?,
    isCompleted: Boolean?,
    commentsCount: Int?,
    onUpvoteClick: () -> Unit,
    onDownvoteClick: () -> Unit,
    onCommentsClick: () -> Unit,
    onCompletionButtonClick: (assetId: String) -> Unit
) {

    // Non-concept assets render nothing at all, not even the voting and completion buttons. This
    // also keeps the params cast below from running on other asset types.
    if (asset.type != ChannelAssetType.CONCEPT) {
        Log.e(
            "LEARN_SECTION_VIEW",
            "Asset ${asset.id} is NOT an audio concept. View is not displayed"
        )
        return
    }

    val audioPlayer = LocalProviderOfAudioPlayer.current
    val channelContentViewModel = LocalChannelContentViewModel.current

    // Without a view model there is no audio url or progress to load, so the whole item, bottom
    // buttons included, is skipped.
    if (channelContentViewModel == null) {
        return
    }

    // The type check above is what allows this cast. A CONCEPT asset is expected to carry
    // ChannelConceptAssetParams, and any other params type would throw here.
    val parsedAudioData = asset.params as ChannelConceptAssetParams
    val audioUrl = channelContentViewModel.getAudioUrl(state.data.id, asset.id)
    val audioProgress = channelContentViewModel.getAudioProgress(state.data.id, asset.id)
    val audioParams = AudioPlayerParams(
        audioUrl,
        parsedAudioData.title,
        parsedAudioData.durationSec,
        audioProgress
    )

    // This runs on every recomposition, so the player's context always reflects the latest
    // completion state.
    audioPlayer?.setPlaybackContext(
        AudioPlaybackContext(
            asset,
            state.data.id,
            state.data.details.contentSource,
            isCompleted,
            audioParams.url
        )
    )

    // Releases the player for this track when the audio url changes or the item leaves composition
    DisposableEffect(audioParams.url) {
        // The lambda captures the params from when the effect started, so a url change releases
        // the previous track, not the new one.
        onDispose { audioPlayer?.release(audioParams) }
    }

    audioPlayer?.InflatePlayer(
        modifier,
        audioParams,
        {
            val description = parsedAudioData.description
            // Blank or missing descriptions add no content block.
            if (!description.isNullOrBlank()) {
                SpannableHtmlContent(
                    Modifier.fillMaxWidth(),
                    description.removeHtmlTags("h2"),
                    contentOptions = SpannableHtmlContentOptions(true)
                )
            }
        }
    ) {
        val currentChapter = state.currentChapter
        val currentTopic = state.topicOnFocusInChapter
        // Clicks are ignored unless both a chapter and a topic in focus are known.
        if (currentChapter != null && currentTopic != null) {
            channelContentViewModel.dispatchIntent(
                ChannelContentIntent.ChannelContentLearnSectionIntent.AudioAssetOnLearnSectionClickedIntent(
                    asset,
                    currentChapter,
                    currentTopic
                )
            )
        }
    }

    val bottomViews = listOf<@Composable () -> Unit>(
        {
            ChannelAssetVotingBlock(
                Modifier,
                assetRank,
                userRank,
                onUpvoteClick = onUpvoteClick,
                onDownvoteClick = onDownvoteClick
            )
        },
        {
            ChannelsOutlinedIconButton(
                onCommentsClick,
                Modifier.wrapContentWidth(),
                painterResource(R.drawable.ic_comments_count),
                text = stringResource(R.string.asset_completion_button_comments_text, commentsCount ?: 0)
            )
        },
        {
            CompleteButton(
                isComplete = isCompleted == true,
                onClick = {
                    onCompletionButtonClick(
                        asset.id
                    )
                }
            )
        }
    )

    BottomButtonsContainer(
        modifier = Modifier.padding(top = Padding.dp16),
        buttons = *bottomViews.toTypedArray()
    )
}

@Composable
private fun GuidedAssetAudioPlayerItem(
    modifier: Modifier = Modifier,
    state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    asset: ChannelAsset,
    assetRank: Int?,
    userRank: Int?,
    isCompleted: Boolean?,
    commentsCount: Int?,
    onUpvoteClick: () -> Unit,
    onDownvoteClick: () -> Unit,
    onCommentsClick: () -> Unit,
    onCompletionButtonClick: (String) -> Unit
) {
    // The cast of asset.params further down relies on this check.
    if (asset.type != ChannelAssetType.AUDIO) {
        Log.e(
            "LEARN_SECTION_VIEW",
            "Asset ${asset.id} is NOT an audio concept. View is not displayed"
        )

        return
    }

    // Nothing is shown without a view model in the composition
    val viewModel = LocalChannelContentViewModel.current ?: return

    val exoPlayer = LocalProviderOfAudioPlayer.current
    // Saved progress is looked up by channel id and asset id together.
    val audioProgress = viewModel.getAudioProgress(state.data.id, asset.id)

    // Throws ClassCastException if an AUDIO asset carries params of another type.
    val assetAsAudio = asset.params as ChannelAudioAssetParams
    val audioPlayerParams = AudioPlayerParams(
        url = assetAsAudio.url,
        title = assetAsAudio.title,
        durationSec = assetAsAudio.durationSec,
        audioProgress = audioProgress,
    )

    // Runs on every recomposition, before InflatePlayer, so playback is tied to this asset,
    // channel and completion state.
    exoPlayer?.setPlaybackContext(
        AudioPlaybackContext(
            asset,
            state.data.id,
            state.data.details.contentSource,
            isCompleted,
            audioPlayerParams.url
        )
    )

    exoPlayer
        ?.InflatePlayer(
            modifier = modifier,
            params = audioPlayerParams,
            onAudioContentClick = {
                val chapter = state.currentChapter
                val topic = state.topicOnFocusInChapter

                if (chapter != null && topic != null) {
                    // Clicks are ignored while no chapter or no focused topic is set.
                    viewModel.dispatchIntent(
                        ChannelContentIntent.ChannelContentLearnSectionIntent
                            .AudioAssetOnLearnSectionClickedIntent(
                                asset = asset,
                                chapter = chapter,
                                topicOnFocus = topic
                            )
                    )
                }
            }
        )

    // Shown even when no player is provided.
    BottomButtonsContainer(
        modifier = Modifier.padding(top = Padding.dp16),
        buttonsList = *listOf<@Composable () -> Unit>(
            {
                ChannelAssetVotingBlock(
                    modifier = Modifier,
                    upvoteConceptRank = assetRank,
                    downvoteConceptRank = userRank,
                    onUpvoteClick = onUpvoteClick,
                    onDownvoteClick = onDownvoteClick,
                )
            },
            {
                ChannelsOutlinedIconButton(
                    onClick = onCommentsClick,
                    iconPainter = painterResource(R.drawable.ic_comments_count),
                    iconContentDescription = stringResource(R.string.asset_completion_button_comments_text, commentsCount ?: 0),
                    modifier = Modifier.wrapContentSize()
                )
            },
            {
                CompleteButton(
                    isCompleted = (isCompleted == true),
                    onClick = { onCompletionButtonClick(asset.id) }
                )
            }
        ).toTypedArray()
    )
}

@Composable
fun LearnAssetBlockItems(
    modifier: Modifier,
    asset: ChannelAsset.Asset
) {
    // True only when the card holds exactly one child asset. Only then do text blocks get the
    // formatted HTML rendering.
    val isLargerCard = asset.assets.size==1

    Column(
        modifier = modifier
            .fillMaxWidth().padding(top = 10.dp, start = 20.dp, end = 20.dp),
        verticalArrangement = Arrangement.Center,
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DefaultPadding.ExtraSmall, DefaultPadding.ExtraSmall, DefaultPadding.Standard),
            verticalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            // The lambda parameter shadows the outer asset, so inside this loop asset is the
            // child, not the card.
            asset.assets.forEach { asset ->
                if (asset.type.isPresentableType) {
                    // Only text blocks switch renderer for a single-child card. Images and other
                    // presentable types still go to AssetBlockItem.
                    if (isLargerCard && asset.type==ChannelAssetType.TEXT_BLOCK) {
                        GuidedAssetInfoBlockItem(
                            modifier = Modifier.fillMaxWidth(),
                            infoBlockAsset = asset
                        )
                    } else {
                        AssetBlockItem(
                            modifier = Modifier.fillMaxWidth(),
                            asset = asset
                        )
                    }
                }
            }
        }
    }

}

@Composable
private fun GuidedAssetInfoBlockItem(modifier: Modifier, infoBlockAsset: ChannelAsset) {
    when (infoBlockAsset.type) {
        ChannelAssetType.TEXT_BLOCK -> {
            val textParams = infoBlockAsset.params as? ChannelTextBlockAssetParams
            // Returning here leaves the whole composable, so a text block without text-block
            // params renders nothing.
            if (textParams==null) return
            // Text block types other than plain text, H2 and H3 render nothing.
            when (textParams.type) {
                ChannelTextBlockAssetType.PLAINTEXT -> {
                    SpannableHtmlContent(
                        modifier = modifier,
                        htmlContent = textParams.rText,
                        color = getPearsonChannelsColors().onPracticeAssetCard,
                        contentOptions = SpannableHtmlContentOptions(useHtmlPApproach = true, enableImageTag = false),
                        textSize = 15.sp
                    )
                }
                // Headings are wrapped in h2/h3 tags but keep the same 15.sp text size as plain
                // text.
                ChannelTextBlockAssetType.H2 -> {
                    SpannableHtmlContent(
                        modifier = modifier,
                        htmlContent = "<h2>${textParams.rText}</h2>",
                        color = getPearsonChannelsColors().onPracticeAssetCard,
                        contentOptions = SpannableHtmlContentOptions(useHtmlPApproach = true, enableImageTag = false),
                        textSize = 15.sp
                    )
                }
                ChannelTextBlockAssetType.H3 -> {
                    SpannableHtmlContent(
                        modifier = modifier,
                        htmlContent = "<h3>${textParams.rText}</h3>",
                        color = getPearsonChannelsColors().onPracticeAssetCard,
                        contentOptions = SpannableHtmlContentOptions(useHtmlPApproach = true, enableImageTag = false),
                        textSize = 15.sp
                    )
                }
                else -> {}
            }
        }
        ChannelAssetType.IMAGE -> {
            val imageParams = infoBlockAsset.params as? ChannelImageBlockAssetParams
            if (imageParams==null) return
            // Images go through the same HTML renderer as an img tag, which is why image tags are
            // enabled here and disabled for text.
            SpannableHtmlContent(
                modifier = modifier,
                htmlContent = "<img src=\"${imageParams.url}\"/>",
                contentOptions = SpannableHtmlContentOptions(useHtmlPApproach = true, enableImageTag = true, c_2.a.h())
            )
        }
        else -> {}
    }
}

@Composable
private fun GuidedAssetBasicItem(modifier: Modifier, asset: ChannelAsset) {

    // Assets whose params are not basic params render nothing.
    if (asset.params is ChannelBasicAssetParams) {
        Text(
            modifier = modifier,
            text = asset.params.name,
            color = getPearsonChannelsColors().onPracticeAssetCard,
            fontSize = 12.sp
        )
    }
}

@Composable
private fun GuidedAssetLinkItem(modifier: Modifier, asset: ChannelAsset, onClick: () -> Unit) {
    val colors = getPearsonChannelsColors()
    val source = remember {
        MutableInteractionSource()
    }
    // If the cast fails, the button label falls back to an empty string.
    val assetDefaultParams = asset.params as? ChannelBasicAssetParams?
    TextButton(
        modifier = modifier
            .clickable {
                // The content-click event is reported only from this clickable modifier. The
                // onClick handed to TextButton calls onClick without reporting it.
                CHANNELS_SDK_CONFIG.eventCallback?.onContentItemClicked(asset)
                onClick()
            },
        text = assetDefaultParams?.name.orEmpty(),
        onClick = onClick,
        contentPadding = PaddingValues(0.dp),
        color = colors.text,
        textStyle = TextStyle.Default.copy(fontSize = 15.sp),
    )
}

@Composable
private fun TypeBasedGuidedAssetIcon(modifier: Modifier, asset: ChannelAsset) {
    // The icon is decorative, so it has no content description. Color.Unspecified keeps the
    // drawable's own colors.
    Icon(
        modifier = modifier,
        painter = painterResource(id = asset.type.iconRes),
        contentDescription = null,
        tint = Color.Unspecified
    )
}

/**
 * Groups assets by type. Each list keeps the order of the input.
 */
private data class ContentTypePool(
    val imageAssets: List<ChannelAsset.Image> = emptyList(),
    val humanAiAssets: List<ChannelAsset.HumanAi> = emptyList(),
    val textBlockAssets: List<ChannelAsset.Text> = emptyList(),
    val webLinkAssets: List<ChannelAsset.Web> = emptyList(),
    val wordDocumentAssets: List<ChannelAsset.WordDoc> = emptyList(),
    val pdfLinkAssets: List<ChannelAsset.Pdf> = emptyList(),
    val resolvedLinkAssets: List<ChannelAsset.ResolvableAsset> = emptyList(),
) {

    companion object {

        private fun ContentTypePool.collect(asset: ChannelAsset): ContentTypePool {
            return when (asset.type) {
                // If an asset's type tag does not match its subclass, the cast yields null and
                // filterNotNull drops it. For example, two collected images plus a third gives
                // three, but a TEXT_BLOCK that is not ChannelAsset.Text leaves the list unchanged.
                ChannelAssetType.IMAGE -> this.copy(imageAssets = (imageAssets + (asset as? ChannelAsset.Image))
                    .filterNotNull())
                ChannelAssetType.TEXT_BLOCK -> this.copy(textBlockAssets = (textBlockAssets + (asset as? ChannelAsset.Text)).filterNotNull())
                ChannelAssetType.WEBLINK -> this.copy(webLinkAssets = (webLinkAssets + (asset as? ChannelAsset.Web)).filterNotNull())
                ChannelAssetType.WORD_DOCUMENT -> this.copy(wordDocumentAssets = (wordDocumentAssets + (asset as? ChannelAsset.WordDoc)).filterNotNull())
                ChannelAssetType.PDF_DOCUMENT -> this.copy(pdfLinkAssets = (pdfLinkAssets + (asset as? ChannelAsset.Pdf)).filterNotNull())
                ChannelAssetType.RESOLVABLE_CONTENT -> this.copy(resolvedLinkAssets = (resolvedLinkAssets + (asset as? ChannelAsset.ResolvableAsset)).filterNotNull())
                ChannelAssetType.GPT_HUMAN -> this.copy(humanAiAssets = (humanAiAssets + (asset as? ChannelAsset.HumanAi)).filterNotNull())
                else -> this
            }
        }

        /**
         * Starts from an empty pool, so an empty input gives all-empty lists. Types without a
         * branch above are dropped.
         */
        fun collectFrom(assets: List<ChannelAsset>): ContentTypePool {
            return assets
                .fold(ContentTypePool()) { pool, asset ->
                    pool.collect(asset)
                }
        }
    }
}

/**
 * Shows a practice asset as a practice card in the learn section, with in-place
 * video playback. Assets that are not of a practice type are logged and not rendered.
 */
@Composable
private fun GuidedAssetPracticeItem(
    modifier: Modifier = Modifier,
    state: PracticeCardState,
    asset: ChannelAsset,
    assetPosition: Int,
    assetRank: Int?,
    userRank: Int?,
    completed: Boolean?,
    commentsCount: Int?,
    actions: GuidedAssetPracticeItemActions,
    continuePlayback: Boolean,
    playbackPosition: Long,
) {
    // Returns before composing anything, so an asset that is not a practice type leaves no card in
    // the learn section, only an error log entry.
    if (!isPracticeType(asset.type)) {
        Log.e("LEARN_SECTION_VIEW", "Asset ${asset.id} is NOT a practice type. View are not displayed")
        return
    }

    // The answer, flip, vote and comments callbacks capture this item's asset, so the shared
    // actions know which card fired. Reset and completion are passed through without it. The play
    // button does nothing here: video opens in place through openVideoPlayer, which gets
    // assetPosition, continuePlayback and playbackPosition. Voting is hidden even though vote
    // handlers are wired.
    PracticeCardContent(
        modifier = modifier,
        state = state,
        actions = ChannelPracticeAssetPracticeCardActions(
            onAnswerButtonClick = { practiceAnswer -> actions.onAnswerButtonClick(asset, practiceAnswer) },
            onFlipCardButtonClick = { actions.onFlipCardButtonClick(asset) },
            onPlayVideoButtonClick = { },
            openVideoPlayer = { player, playerModifier ->
                PlayerViewForLearnSection(
                    playerModifier,
                    player,
                    state,
                    assetPosition,
                    continuePlayback,
                    playbackPosition
                )
            },
            onUpvoteClick = { actions.onUpvoteClick(asset.id) },
            onDownvoteClick = { actions.onDownvoteClick(asset.id) },
            onCommentsClick = { actions.onCommentsClick(asset) },
            onResetClick = actions.onResetButtonClick,
            onCompletionButtonClick = actions.onCompletionButtonClick
        ),
        location = PracticeContentLocation.AtLearnSectionScreen,
        assetRank = assetRank,
        userRank = userRank,
        completed = completed,
        commentsCount = commentsCount,
        showVoting = false
    )
}

@Suppress("ComposeModifierMissing", "ComposeComposableModifier", "ComposeModifierComposed")
@Composable
internal fun SectionItems(
    sectionItemsModifier: Modifier,
    state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    isVisibleItem: () -> Boolean,
    onDocumentAssetClick: (asset: ChannelAsset) -> Unit,
    onAssetGotCompleted: (completedAsset: ChannelAsset, assetPosition: Int) -> Unit,
    onVideoAssetClick: (
        asset: ChannelAsset,
        assetPosition: Int,
        currentChapter: ChannelTocChapter,
        currentTopic: ChannelTopic,
    ) -> Unit,
    onAssetUpvote: (asset: ChannelAsset, assetPosition: Int) -> Unit,
    onAssetDownvote: (asset: ChannelAsset, assetPosition: Int) -> Unit,
    onCommentsButtonClick: (asset: ChannelAsset, assetPosition: Int) -> Unit,
    onCompletionButtonClick: (assetId: String) -> Unit,
) {
    // This limits the freemium auto-scroll to one run for as long as this composable stays in
    // composition.
    var hasAutoScrolled by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val scrollActionState = localScrollActionState.current

    when (state.channelContentState) {
        is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState.ChannelContentAsLearnStateLoaded -> {
            val firstAssetItemIndex = state.firstAssetItemIndex
            if (firstAssetItemIndex != null) {
                // When no scroll action is provided through the composition local, auto-scroll is
                // skipped.
                scrollActionState.value?.let { action ->
                    SideEffect {
                        if (!hasAutoScrolled && state.isInFreemiumMode) {
                            Log.d("LEARN_SECTION_VIEW", "Auto-scrolling to last visible asset (index=$firstAssetItemIndex) in freemium mode")

                            coroutineScope.launch {
                                // This expects chaptersHavingAssetsForReading to be non-empty
                                // whenever firstAssetItemIndex is set, because index 0 throws on
                                // an empty list. getOrNull turns an out-of-range index into a null
                                // topic instead of throwing.
                                action(
                                    false,
                                    firstAssetItemIndex,
                                    state.chaptersHavingAssetsForReading[0],
                                    state.sectionItems.getOrNull(firstAssetItemIndex)?.parentSubSection?.parentTopic,
                                )
                                // The flag is set only after the scroll action returns inside the
                                // coroutine.
                                hasAutoScrolled = true
                            }
                        }
                    }
                }
            }
        }

        else -> {
            // Other content states take no action here.
            Unit
        }
    }

    val learnTabState = state.learnSectionLoadState
    // The summary header is shown only while the learn tab is Idle or Loading and already has
    // mapped data. Any other load state hides it.
    val showSummaryHeader = when (learnTabState) {
        is LoadStateMappedData.Idle -> learnTabState.mappedData != null
        is LoadStateMappedData.Loading -> learnTabState.mappedData != null
        else -> false
    }
    // Visibility is read from isVisibleItem() on each recomposition. Only the enter transition is
    // set, so hiding uses the default exit.
    AnimatedVisibility(
        modifier = sectionItemsModifier,
        visible = isVisibleItem(),
        enter = fadeIn(),
    ) {
        // This Box lets the loader below be aligned to the bottom and overlay the column.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.fillMaxSize(),
            ) {
                if (showSummaryHeader) {
                    // Each visible asset adds its minutes range, and an asset that is not loaded,
                    // or has no minutes, adds 0..<1. Ranges are summed as first+first ..<
                    // last+last. For example, 3..<6 (last 5) and 2..<4 (last 3) give 5..<8, shown
                    // as "5 - 7". A single asset's range is shown unchanged, and an empty list
                    // gives an empty string.
                    val homeAssetTotalMinutes = remember(state.items, state.activeAssetsOnFocusByOnLayoutItemIndices, state.itemsLoadedCount) {
                        state.items
                            .filterIsInstance<TocItem.Asset>()
                            .filter { item ->
                                val isActive = state.activeAssetsOnFocusByOnLayoutItemIndices.any { it == state.items.indexOf(item) }
                                isActive || (!item.hidden && !item.deactivated)
                            }
                            .map { item ->
                                when (state.getAssetLoadState(item.asset.id, item.asset.isFreemium)) {
                                    is AssetState.Loaded -> item.asset.minutes ?: 0..<1
                                    else -> 0..<1
                                }
                            }.takeIf {
                                it.isNotEmpty()
                            }?.reduce { acc, intRange ->
                                (intRange.first + acc.first)..<(intRange.last + acc.last)
                            }?.let {
                                "${it.first} - ${it.last}"
                            } ?: ""
                    }
                    // The header is hidden during direct linking, screen loading and expanded
                    // search results. It is also hidden when the list holds only header info or
                    // introduction items.
                    if (!state.isInDirectLinking && !state.screenLoading && !state.searchResultsExpanded && state.items.any { it !is TocItem.HeaderInfo && it !is TocItem.IntroductionAsset }) {
                        // The incoming header fades in over 350ms after a 120ms delay, while the
                        // outgoing one fades out over 240ms. A null sizeTransform means the size
                        // switches without animating.
                        AnimatedContent(
                            targetState = state.mentoringSettings.enabled && state.mentoringGuides.isNotEmpty(),
                            transitionSpec = {
                                (
                                    fadeIn(
                                        animationSpec = tween(durationMillis = 350, delayMillis = 120, easing = FastOutSlowInEasing),
                                    ).togetherWith(
                                        fadeOut(
                                            animationSpec = tween(durationMillis = 240, easing = LinearOutSlowInEasing),
                                        ),
                                    )
                                    ).using(sizeTransform = null)
                            },
                            label = "mentoring_header_switch",
                        ) { showMentoring ->
                            if (showMentoring) {
                                Column {
                                    MentoringHeader(
                                        minutesOfLearnContent = homeAssetTotalMinutes,
                                        articleOrTopicCount = remember(
                                            state.mentoringTopicsSummary,
                                            state.mentoringGuidesArticleCount,
                                        ) {
                                            // Only the count matching the displayed-item setting
                                            // reaches the header.
                                            when (state.mentoringSettings.displayedItem) {
                                                MentoringDisplayedItem.ARTICLES -> state.mentoringGuidesArticleCount
                                                MentoringDisplayedItem.TOPICS -> state.mentoringTopicsSummary
                                            }
                                        },
                                        mentoringSettings = state.mentoringSettings,
                                        modifier = Modifier.padding(
                                            top = Padding.dp16,
                                            bottom = Padding.dp8,
                                        ),
                                    )
                                    HorizontalDivider(modifier = Modifier.padding(top = Padding.dp8))
                                }
                            } else {
                                Column {
                                    SectionInfoHeader(
                                        modifier = Modifier.padding(
                                            top = Padding.dp16,
                                            bottom = Padding.dp8,
                                        ),
                                        showFeaturedArticleBanner = state.featuredArticleHeader,
                                        totalSubSections = state.items.count {
                                            // Blank subsections are counted here, unlike the
                                            // last-subsection check further down, which filters
                                            // out itemBlank.
                                            it is TocItem.SubSection
                                        },
                                        totalLearnLoadMinMaxMinutes = homeAssetTotalMinutes,
                                        totalLearnAssets = remember(
                                            state.items,
                                            state.activeAssetsOnFocusByOnLayoutItemIndices,
                                            // key to recompute when assets load progress
                                            state.itemsLoadedCount,
                                        ) {
                                            // This uses the same visibility filter as the minutes
                                            // total, but counts only assets whose load state is
                                            // Loaded.
                                            state.items.count { item ->
                                                if (item !is TocItem.Asset) return@count false
                                                val isActive = state.activeAssetsOnFocusByOnLayoutItemIndices.any { it == state.items.indexOf(item) }
                                                (isActive || (!item.hidden && !item.deactivated)) && state.getAssetLoadState(item.asset.id, item.asset.isFreemium).let { assetState ->
                                                    assetState is AssetState.Loaded
                                                }
                                            }
                                        },
                                    )
                                    HorizontalDivider(modifier = Modifier.padding(top = Padding.dp8))
                                }
                            }
                        }
                    }
                }

                Box(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize(),
                        state = state.lazyListState,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        userScrollEnabled = state.isUserInputEnabled,
                    ) {
                        // Keys must be unique across the whole list, including the fixed string
                        // keys added after these items. A duplicate key makes the lazy list throw.
                        itemsIndexed(
                            items = state.sectionItems,
                            key = { index: Int, item: SectionItem ->
                                item.id
                            },
                        ) { assetIndexInSection: Int, item: SectionItem ->
                            val contentPadding = 8.dp
                            var itemModifier =
                                Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        end = Padding.dp16,
                                        bottom = Padding.dp16,
                                        start = Padding.dp16,
                                    )

                            val contentModifier = Modifier
                                .fillMaxWidth()
                                .padding(contentPadding)
                            // The freemium flag comes from the parent subsection's asset, not from
                            // the item's own asset.
                            val isFreemiumAsset = item.parentSubSection.asset.isFreemium
                            // With no rank entry for the asset, both rank and userRank are passed
                            // as null.
                            val assetRank = state.constructedAssetRanks[item.toTocItem().asset.id]
                            // ACTIVITY, QUOTE and HIGHLIGHT_AREA parents render directly with the
                            // base 16dp padding. Every other parent type gets padding chosen by
                            // item type before the shared content is drawn.
                            when (item.parentType) {
                                SubSectionParentType.ACTIVITY -> {
                                    ActivityItem(
                                        modifier = itemModifier,
                                        asset = item.toTocItem().asset,
                                        assetPosition = assetIndexInSection,
                                    )
                                }

                                SubSectionParentType.QUOTE -> {
                                    QuoteItem(
                                        modifier = itemModifier,
                                        asset = item.toTocItem().asset,
                                        assetPosition = assetIndexInSection,
                                        assetRank = assetRank?.rank,
                                        userRank = assetRank?.userRank,
                                        onUpvote = {
                                            onAssetUpvote(it, assetIndexInSection)
                                        },
                                        onDownvote = {
                                            onAssetDownvote(it, assetIndexInSection)
                                        },
                                        onWriteNoteClick = {},
                                        onNoteClick = {},
                                        note = null,
                                    )
                                }

                                SubSectionParentType.HIGHLIGHT_AREA -> {
                                    HighlightAreaItem(
                                        modifier = itemModifier,
                                        asset = item.toTocItem().asset,
                                        assetPosition = assetIndexInSection,
                                        assetRank = assetRank?.rank,
                                        userRank = assetRank?.userRank,
                                        onUpvote = {
                                            onAssetUpvote(it, assetIndexInSection)
                                        },
                                        onDownvote = {
                                            onAssetDownvote(it, assetIndexInSection)
                                        },
                                        onWriteNoteClick = {},
                                        onNoteClick = {},
                                        note = null,
                                    )
                                }

                                else -> {
                                    when (item) {
                                        is PathwayAssetSectionItem -> {
                                            // This replaces the base modifier rather than
                                            // extending it, so pathway items get 16dp sides and
                                            // only 4dp below. The same modifier is also passed to
                                            // the content below the image.
                                            itemModifier =
                                                Modifier
                                                    .fillMaxWidth()
                                                    .padding(
                                                        start = Padding.dp16,
                                                        end = Padding.dp16,
                                                        bottom = Padding.dp4,
                                                    )

                                            AsyncImageBox(
                                                modifier = itemModifier,
                                                shape = RoundedLinearCornerShape(
                                                    Corners.extraSmall().topEnd,
                                                    Corners.extraSmall().topStart,
                                                    Corners.extraSmall().bottomStart,
                                                    Corners.extraSmall().bottomEnd,
                                                ),
                                                imageLoadState = state.imageAssetStates[item.image?.url],
                                            )
                                        }

                                        is ActivityAssetSectionItem, is FeaturedArticleAssetSectionItem -> {
                                            // Padding modifiers add up, so on top of the base 16dp
                                            // this gives 32dp at start, end and bottom.
                                            itemModifier = itemModifier.padding(
                                                start = Padding.dp16,
                                                end = Padding.dp16,
                                                bottom = Padding.dp16,
                                            )
                                        }

                                        is QuoteAssetSectionItem, is HighlightedTextAssetSectionItem -> {
                                            itemModifier = itemModifier.padding(
                                                start = Padding.dp16,
                                                end = Padding.dp16,
                                                bottom = Padding.dp16,
                                            )
                                        }

                                        is VideoAssetSectionItem -> {
                                            // This replaces the base modifier, giving 32dp sides,
                                            // 16dp on top and no bottom padding.
                                            itemModifier =
                                                Modifier
                                                    .fillMaxWidth()
                                                    .padding(
                                                        start = Padding.dp32,
                                                        end = Padding.dp32,
                                                        top = Padding.dp16,
                                                    )
                                        }

                                        else -> { // empty statement
                                        }
                                    }

                                    LearnTabSectionItemsContent(
                                        contentModifier = contentModifier,
                                        modifier = itemModifier,
                                        state = state,
                                        isFreemiumAsset = isFreemiumAsset,
                                        item = item.toTocItem(),
                                        assetIndexInSection = assetIndexInSection,
                                        onDocumentAssetClick = onDocumentAssetClick,
                                        onAssetGotCompleted = onAssetGotCompleted,
                                        onVideoAssetClick = onVideoAssetClick,
                                        onAssetUpvote = onAssetUpvote,
                                        onAssetDownvote = onAssetDownvote,
                                        onCommentsButtonClick = onCommentsButtonClick,
                                        onCompletionButtonClick = onCompletionButtonClick,
                                        isMentoringEnabled = state.mentoringSettings.enabled,
                                    )
                                }
                            }
                        }

                        // The end-of-content items are added only when no section item is still
                        // loading. Any HighlightedTextAssetSectionItem suppresses them entirely.
                        // The load state is always looked up with isFreemium = false here. An
                        // empty sectionItems list passes the check.
                        if (state.sectionItems.all {
                                if (it !is HighlightedTextAssetSectionItem) {
                                    state.getAssetLoadState(
                                        assetId = it.toTocItem().asset.id,
                                        isFreemium = false,
                                    ) !is AssetState.Loading
                                } else {
                                    false
                                }
                            }
                        ) {
                            item(
                                key = "last-asset-span",
                            ) {
                                VerticalSpacer(4)
                            }

                            item(
                                key = "this-free-channel-info-page-last-section-info-item",
                            ) {
                                // This has no remember keys, so the result is computed once and
                                // kept while this item stays composed. Later focus changes do not
                                // update it until the item leaves and re-enters composition.
                                val isLastSubSection = remember {
                                    val filtered = state.items
                                        .filterIsInstance<TocItem.SubSection>()
                                        .filterNot {
                                            it.itemBlank
                                        }
                                    // If the focused subsection is not in the list, indexOf gives
                                    // -1. If the list is empty, lastIndex is also -1, so an empty
                                    // list counts as the last subsection.
                                    filtered.indexOf(state.subSectionOnFocus.subSection) ==
                                        filtered.lastIndex
                                }

                                if (isLastSubSection) {
                                    Column(
                                        modifier = Modifier
                                            .padding(
                                                horizontal = Padding.dp16,
                                            ).fillMaxWidth(),
                                    ) {
                                        Text(
                                            modifier = Modifier
                                                .padding(
                                                    vertical = Padding.dp16,
                                                    horizontal = Padding.dp16,
                                                ).wrapContentWidth(
                                                    Alignment.CenterHorizontally,
                                                ),
                                            text = stringResource(R.string.learn_content_end_label),
                                            style = MaterialTheme.typography.labelSmall,
                                            color = MaterialTheme.colorScheme.onSurface,
                                            textAlign = TextAlign.Center,
                                        )

                                        val subSectionOnFocus = state.subSectionOnFocus
                                        // True when at least one asset of the focused subsection
                                        // with no entry in the progress log is still loading.
                                        // COURSE parents are checked against the course log and
                                        // all others against the subsection log. A null log leaves
                                        // every asset in the check.
                                        val incomplete = subSectionOnFocus
                                            .assets
                                            .filterNot { subSectionOnFocusAsset ->
                                                subSectionOnFocusAsset.id ==
                                                    (subSectionOnFocus.parentType == SubSectionParentType.COURSE).let { asAllowed ->
                                                        if (asAllowed) {
                                                            state.currentCourseProgressLog?.assetProgressLog
                                                        } else {
                                                            state.currentSubSectionProgressLog?.assetProgressLog
                                                        }?.firstOrNull {
                                                            it.assetId == subSectionOnFocusAsset.id
                                                        }?.assetId
                                                    }
                                            }.sortedBy { it ->
                                                subSectionOnFocus.assets.indexOf(it)
                                            }.none {
                                                state.getAssetLoadState(
                                                    it.id,
                                                    it.isFreemium,
                                                ) is AssetState.Loading
                                            }.not()

                                        if (incomplete) {
                                            Text(
                                                modifier = Modifier
                                                    .padding(
                                                        vertical = Padding.dp16,
                                                        horizontal = Padding.dp16,
                                                    ),
                                                text = stringResource(R.string.section_content_review_assets_label),
                                                style = MaterialTheme.typography.bodySmall.copy(
                                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                    textAlign = TextAlign.Center,
                                                ),
                                                textAlign = TextAlign.Center,
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            )

                                            // The pending-score note appears only inside the
                                            // incomplete branch, for a checkpoint topic whose
                                            // subsection log is complete while the screen is not
                                            // loading.
                                            if (subSectionOnFocus.parentTopic.isCheckpoint &&
                                                state.currentSubSectionProgressLog?.complete == true &&
                                                !state.screenLoading
                                            ) {
                                                Text(
                                                    modifier = Modifier
                                                        .padding(
                                                            top = Padding.dp16,
                                                            bottom = Padding.dp16,
                                                            start = Padding.dp16,
                                                        ),
                                                    text = stringResource(R.string.section_content_checkpoint_course_score_update_pending),
                                                    style = MaterialTheme.typography.bodySmall.copy(
                                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                        textAlign = TextAlign.Center,
                                                    ),
                                                    textAlign = TextAlign.Center,
                                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        val textAutoSizerResults = LocalFloat.current
                        item(
                            key = "last-asset-span-3",
                        ) {
                            VerticalSpacer(
                                if (state.isInFreemiumMode) {
                                    // A when expression takes the first matching branch. So 1.15
                                    // gives 130 and 1.3 gives 160, while 1.0 falls to else and
                                    // gives 100. Freemium mode reserves more trailing space than
                                    // the standard layout for each scale band.
                                    when (textAutoSizerResults.floatValue) {
                                        in 1.05f..1.15f -> 130
                                        in 1.15f..1.3f -> 160
                                        in 1.3f..2f -> 245
                                        in 3f..Float.MAX_VALUE -> 350
                                        else -> 100
                                    }
                                } else { // 80
                                    when (textAutoSizerResults.floatValue) {
                                        in 1.05f..1.15f -> 90
                                        in 1.15f..1.3f -> 130
                                        in 1.3f..2f -> 230
                                        in 3f..Float.MAX_VALUE -> 330
                                        else -> 80
                                    }
                                },
                            )
                        }
                    }

                    // This is declared after the LazyColumn in the same Box, so the banner is
                    // drawn over the list.
                    LearnSectionIntroductionAlertBanner(
                        state = state,
                        showIntroduction = state.showIntroduction,
                        onCloseBannerClick = { userManualClose ->
                            state.dismissLearnSectionIntroduction()
                            state.lp.log(LogProps.CONTENT_LEARN_VIEW) {
                                data {
                                    put(
                                        key = "microcopy_dismissed",
                                        value = true,
                                    )
                                    put(
                                        key = "dismiss_type",
                                        value = userManualClose.toString().lowercase(),
                                    )
                                }
                            }
                        },
                    )
                }
            }

            // The loader is drawn over the whole column and stays visible during a content
            // refresh, direct linking, or while the learn section is loading.
            AnimatedVisibility(
                visible = state.contentRefreshInProgress ||
                    state.isInDirectLinking ||
                    state.learnSectionLoadState is CustomResult.Loading,
                modifier = Modifier.align(Alignment.BottomCenter),
            ) {
                FullScreenLoader(
                    modifier = Modifier.fillMaxSize(),
                    colors = LoaderColors.Default1.copy(
                        containerColor = Color.Transparent,
                    ),
                )
            }
        }
    }
}

@Composable
private fun GuidedAssetVideoPlayerItem(
    modifier: Modifier = Modifier,
    state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    videoAsset: ChannelAsset,
    assetPosition: Int,
    assetRank: Int?,
    userRank: Int?,
    isCompleted: Boolean?,
    commentsCount: Int?,
    onVideoAssetClick: (
        asset: ChannelAsset,
        assetPosition: Int,
        currentChapter: ChannelTocChapter,
        currentTopic: ChannelTopic,
    ) -> Unit,
    onUpvoteClick: () -> Unit,
    onDownvoteClick: () -> Unit,
    onCommentsClick: () -> Unit,
    onCompletionButtonClick: (assetId: String) -> Unit,
) {
    // A non-video asset renders nothing, not even the voting, comments and completion buttons,
    // because this returns before they are built.
    if (!videoAsset.type.isVideoType()) {
        Log.e("LEARN_SECTION_VIEW", "Asset ${videoAsset.id} is NOT a video type. View are not displayed")
        return
    }

    // Only the asset equal to the active one gets the inline player. Every other video shows a
    // card that reports clicks.
    if (videoAsset == state.activeVideoAsset) {
        val player = LocalProviderOfVideoPlayer.current
        // With no stored position, playback starts from 0.
        val playbackPosition = state.playbackPosition ?: 0L
        // If the provided player is not an ExoPlayerPearsonVideoPlayer, the frame renders nothing.
        FreemiumVideoPlayerWrapper(
            modifier = modifier,
            state = state.playerState,
            frame = {
                val player = player as? ExoPlayerPearsonVideoPlayer ?: return@FreemiumVideoPlayerWrapper
                val exoPlayer = player

                val setPlayerListener = LocalSetPlayerCallback.current
                setPlayerListener(
                    exoPlayer,
                )

                if (state.continuePlayback) {
                    // Resumes from the stored position instead of inflating a fresh player.
                    exoPlayer.ContinuePlayback(
                        modifier = modifier,
                        playbackPosition = playbackPosition,
                    )
                } else {
                    exoPlayer.InflatePlayer(
                        modifier = modifier,
                    )
                }
            },
        )
    } else {
        ChannelVideoAssetCard(
            modifier = modifier,
            asset = videoAsset,
            location = ChannelVideoAssetCardLocation.LEARN,
            isCompleted = isCompleted,
            onUpvoteClick = { clickedAsset: ChannelAsset ->
                val currentChapter = state.currentChapter
                val topicOnFocusInChapter = state.topicOnFocusInChapter
                if (currentChapter != null && topicOnFocusInChapter != null) {
                    // Clicks are dropped while either the current chapter or the focused topic is
                    // null.
                    onVideoAssetClick(
                        clickedAsset,
                        assetPosition,
                        currentChapter,
                        topicOnFocusInChapter,
                    )
                }
            },
        )
    }

    val bottomViews = listOf<@Composable () -> Unit>(
        {
            ChannelAssetVotingBlock(
                modifier = Modifier,
                totalUpVotes = assetRank,
                totalDownvotes = userRank,
                onUpVoteClick = onUpvoteClick,
                onDownvoteClick = onDownvoteClick,
            )
        },
        {
            // A null comments count is shown as 0.
            ChannelsOutlinedIconButton(
                modifier = Modifier
                    .wrapContentWidth(),
                onClick = onCommentsClick,
                icon = painterResource(
                    id = R.drawable.ic_comments_count,
                ),
                text = stringResource(
                    id = R.string.asset_completion_button_comments_text,
                    commentsCount ?: 0,
                ),
            )
        },
        {
            // A null completion state is treated as not completed.
            CompleteButton(
                completed = isCompleted == true,
                onClick = {
                    onCompletionButtonClick(videoAsset.id)
                },
            )
        },
    )

    // The buttons are laid out in list order: voting, comments, then completion.
    BottomButtonsContainer(
        modifier = Modifier
            .padding(
                top = Padding.dp16,
            ),
        views = *bottomViews.toTypedArray(),
    )
}

@Composable
private fun PlayerViewForLearnSection(
    modifier: Modifier,
    player: BasePearsonVideoPlayer<VideoPlayerVideoParams>?,
    state: PracticeCardState,
    assetPosition: Int,
    continuePlayback: Boolean,
    playbackPosition: Long,
) {
    val channelContentViewModel: ChannelContentViewModel =
        LocalChannelContentViewModel.current
    val viewState =
        channelContentViewModel?.state?.collectAsState()?.value
    // Any other screen state, a null state or a missing view model draws nothing here. Both the
    // player and the card need this state's chapter, topic and active asset.
    val channelContentLearnState = viewState as? ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState ?: return
    val currentChapter = channelContentLearnState.currentChapter
    val topicOnFocusInChapter = channelContentLearnState.topicOnFocusInChapter
    val solutionState = state.solutionState
    // Non-video solution states leave videoAsset null, so only the player branch can still show.
    val videoSolutionState = solutionState as? PracticeSolutionState.Video
    val videoAsset = videoSolutionState?.asset
    // Only the solution video that is the currently active asset gets the inline player; other
    // video solutions show a card instead. If both values are null, this branch is still taken.
    if (videoAsset == channelContentLearnState.activeVideoAsset) {
        FreemiumVideoPlayerWrapper(
            modifier = modifier,
            wrapperState = channelContentLearnState.playerState
        ) {
            // Resuming from playbackPosition works only for an ExoPlayerPearsonVideoPlayer. Any
            // other player type draws nothing when continuePlayback is set.
            if (continuePlayback) {
                (player as? ExoPlayerPearsonVideoPlayer<*>)?.ContinuePlayback(
                    modifier = modifier,
                    playbackPosition = playbackPosition
                )
            }else{
                player?.InflatePlayer(modifier = modifier)
            }

        }
    } else if (videoAsset != null) {
        ChannelVideoAssetCard(
            modifier,
            videoAsset,
            ChannelVideoAssetCardLocation.VIDEO_ANSWER_LEARN,
            onClick = { _: ChannelAsset ->
                val chapter = currentChapter ?: return@ChannelVideoAssetCard
                val topic = topicOnFocusInChapter ?: return@ChannelVideoAssetCard
                channelContentViewModel.dispatchIntent(
                    ChannelContentIntent.ChannelContentLearnSectionIntent.VideoAssetOnLearnSectionClickedIntent(
                        clickedAsset = videoAsset,
                        practiceAsset = state.practiceAsset,
                        practiceAssetId = state.practiceAsset?.id,
                        assetPosition = assetPosition,
                        chapter = chapter,
                        selectedTopic = topic
                    )
                )
            }
        )
    }else{
    }
}

// ─────────────────────────────────────────────────────────────
//  List Element Builders
//
//  Builds the lazy-list content for the topic assets of the
//  current chapter. Each time the returned block runs, the
//  asset ids are appended to listKeys.
// ─────────────────────────────────────────────────────────────

@SuppressLint("OpaqueUnitKey")
internal fun generateChannelLearnSectionTopicElements(
    state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    assetsViewsState: ChannelAssetsViewsPojo,
    assetsCompletionState: Map<String, CompletionAssetInfoDto?>,
    currentChapter: ChannelTocChapter,
    assets: List<ChannelAsset>,
    actions: ChannelContentLearnSectionActions,
    listKeys: MutableList<String>,
): LazyListScope.() -> Unit {
    return {
        // This is -1 when no asset has params, and then every row shows its bottom divider. Rows
        // after this index keep their divider as well.
        val lastParamsIndex = assets.indexOfLast { it.params != null }

        // Prefix-sum array for O(1) asset numbering.
        // numbering[i] = count of numbered assets before index i.
        val numbering = IntArray(assets.size + 1)
        // listKeys and numbering are both filled in this single pass, before any item is emitted.
        assets.forEachIndexed { i, asset ->
            listKeys.add(asset.id)
            // Example: if isNumbered is true at indices 0, 2 and 3, numbering is [0,1,1,2,3], and
            // index 2 reads numbering[3] = 2.
            numbering[i + 1] = numbering[i] + if (LearnSectionRules.isNumbered(i, asset)) 1 else 0
        }

        // ── Topic assets ─────────────────────────────────────────
        itemsIndexed(
            items = assets,
            key = { _, asset -> asset.id },
        ) { index, asset ->
            val viewState = assetsViewsState.stateById[asset.id] ?: AssetViewState.Default
            // An asset counts as completed only when its entry is present and non-null.
            val isCompleted = assetsCompletionState[asset.id] != null
            // Only the last asset with params hides its divider. This value is used for both
            // divider flags below.
            val showBottomDivider = index != lastParamsIndex
            val ordinalNumber = if (LearnSectionRules.isNumbered(index, asset)) {
                // This reads index + 1 so that the asset counts itself, which makes ordinals start
                // at 1.
                numbering[index + 1]
            } else {
                // Unnumbered assets pass 0 as their number.
                0
            }

            // The index is passed along with the asset, so the render type can depend on position
            // as well as on asset data.
            when (LearnSectionRules.effectiveType(index, asset)) {

                LearnSectionRules.RenderType.IFRAME -> ChannelAssetIframe(
                    asset = asset,
                    assetViewState = viewState,
                    showBottomDivider = showBottomDivider,
                    chapterHasNextAsset = currentChapter.hasNextAsset(index),
                    onClickRetry = { actions.onClickRetryDataAnalyticsAssetOrIframeScreen(currentChapter, asset, it) },
                    onClickToDismissAssetError = actions::onClickToDismissAssetError,
                    onClickNextTopic = actions::onClickNextTopic,
                )

                // The instruction row always offers the next-topic action.
                LearnSectionRules.RenderType.INSTRUCTION -> ChannelAssetInstruction(
                    asset = asset,
                    showDivider = showBottomDivider,
                    hasOnNextAssetClick = true,
                    onClickNextAsset = actions::onClickNextTopic,
                )

                // checkNotNull throws IllegalStateException when params is null. This branch
                // relies on effectiveType returning VIDEO only for assets that have params. The
                // bookmark flag for the list item comes from the player through `it`, and toggling
                // it here is disabled.
                LearnSectionRules.RenderType.VIDEO -> PearsonInternalAssetVideo(
                    asset = asset,
                    params = checkNotNull(asset.params),
                    bottomBarParams = getShowAssetBottomBarParams(currentChapter, asset),
                    number = ordinalNumber,
                    videoPlayer = LocalProviderOfVideoPlayer.current,
                    assetsListItem = {
                        ChannelAssetsStandardListItem(
                            asset = asset,
                            assetViewState = viewState,
                            withHorizontalPadding = true,
                            showBottomDivider = showBottomDivider,
                            showDivider = showBottomDivider,
                            isFlagged = false,
                            isCompleted = isCompleted,
                            isBookmarked = it,
                            showBookmark = true,
                            showDragHandle = false,
                            assetNumber = ordinalNumber,
                            onToggleIsBookmarked = null,
                            onClick = null
                        )
                    },
                    onComplete = {
                        actions.onFinishPlaybackForAsset(chapter = currentChapter, asset = asset, card = false)
                    },
                )

                // This branch is the same as the VIDEO branch, except that it reads the audio
                // player local.
                LearnSectionRules.RenderType.AUDIO -> PearsonInternalAssetAudio(
                    asset = asset,
                    params = checkNotNull(asset.params),
                    bottomBarParams = getShowAssetBottomBarParams(currentChapter, asset),
                    number = ordinalNumber,
                    audioPlayer = LocalProviderOfAudioPlayer.current,
                    assetsListItem = {
                        ChannelAssetsStandardListItem(
                            asset = asset,
                            assetViewState = viewState,
                            withHorizontalPadding = true,
                            showBottomDivider = showBottomDivider,
                            showDivider = showBottomDivider,
                            isFlagged = false,
                            isCompleted = isCompleted,
                            isBookmarked = it,
                            showBookmark = true,
                            showDragHandle = false,
                            assetNumber = ordinalNumber,
                            onToggleIsBookmarked = null,
                            onClick = null
                        )
                    },
                    onComplete = {
                        actions.onFinishPlaybackForAsset(chapter = currentChapter, asset = asset, card = false)
                    },
                )

                // The plain row shows no bookmark and handles no click.
                LearnSectionRules.RenderType.LIST_ROW -> ChannelAssetsStandardListItem(
                    asset = asset,
                    assetViewState = viewState,
                    withHorizontalPadding = true,
                    showBottomDivider = showBottomDivider,
                    showDivider = showBottomDivider,
                    isFlagged = false,
                    isCompleted = isCompleted,
                    isBookmarked = null,
                    showBookmark = false,
                    showDragHandle = false,
                    assetNumber = ordinalNumber,
                    onToggleIsBookmarked = null,
                    onClick = null
                )
            }
        }
    }
}
