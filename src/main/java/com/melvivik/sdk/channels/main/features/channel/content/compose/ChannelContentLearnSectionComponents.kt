/*
 * Renders one asset of the learn section as a header card (order number, label, title) followed by
 * a body chosen by the asset's type. ChannelContentLearnAsset stacks the header and the body.
 * ChannelContentAssetBody reads the channel content view model from a composition local, routes
 * video, question or practice, info-block, audio and concept assets to private item composables,
 * and turns their button taps into view-model intents. Audio and video items take their players
 * from composition locals. A video asset equal to the state's active video asset gets an inline
 * player, while other videos show a tappable card. The media items end with a row of voting,
 * comments and completion buttons.
 */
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
import kotlin.math.abs
import kotlinx.coroutines.launch
private const val TAG = "LEARN_SECTION_VIEW"


/**
 * Chooses the body by testing the asset type in this order: video, question or practice, info
 * block, audio, concept. The first matching branch wins, and an asset that matches none draws
 * nothing. Every vote lambda sends the asset with userRank, using 0 when it is null. Completion
 * sends the asset id the child item hands back.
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

    // Last measured width in dp, starting at 0 before the first size callback arrives. The video
    // height is derived from this value, so the first frame uses the height computed for width 0.
    var screenWidth by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    // Without a view model in the composition the body is not drawn at all, because every button
    // below dispatches through it.
    val viewModel: ChannelContentViewModel = LocalChannelContentViewModel.current ?: return

    val topicOnFocus = state.topicOnFocusInChapter
    val currentChapter = state.currentChapter
    val continuePlayback = state.continuePlayback
    // A missing playback position is treated as the start of the media, 0 ms.
    val playbackPositionMs = state.playbackPosition ?: 0L

    // The practice intents need both chapter and topic, and this check skips the whole body when
    // either is absent, whatever the asset type.
    if (topicOnFocus == null || currentChapter == null) return

    when {
        asset.type.isVideoType() -> {
            // The height comes from the settings helper applied to the measured width. A tap on
            // the inactive card is passed up with its position, chapter and topic for the caller
            // to handle.
            GuidedAssetVideoPlayerItem(
                modifier = modifier
                    .onSizeChanged {
                        // Converts the reported pixel width to dp with the current density; for
                        // example, 1080 px at density 3.0 gives 360 dp.
                        val newDp = with(density) {
                            it.width.toDp()
                        }
                        // Ignore small width changes to avoid needless recompositions
                        if (abs(newDp.value - screenWidth.value) > 10.0f) {
                            // Example: a change from 360 dp to 365 dp keeps the old value and the
                            // old height, while 360 dp to 372 dp stores 372 and recomputes the
                            // height.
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
                onVideoAssetClick = onVideoNotInPracticeClick,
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
                onCompletionButtonClick = { assetId ->
                    viewModel.dispatchIntent(
                        ChannelContentIntent.CompletionAssetIntent.CompleteAssetIntent(
                            assetId
                        )
                    )
                },
            )
        }

        asset.type.isQuestionType() || asset.type.isPracticeType() -> {

            // Only assets that have a card-state flow in the view model's map get a card; for
            // others the body returns without drawing. collectAsState recomposes this item each
            // time that flow emits a new card state.
            val viewModelPracticeState =
                viewModel.practiceCardStates[asset]?.collectAsState() ?: return

            // Answer and flip actions carry the asset the card reports, plus the chapter and topic
            // checked non-null above, so the view model can place the choice within its chapter
            // and topic.
            GuidedAssetPracticeItem(
                modifier = modifier,
                state = viewModelPracticeState.value,
                asset = asset,
                assetPosition = assetPosition,
                assetRank = assetRank,
                userRank = userRank,
                completed = completed,
                commentsCount = commentsCount,
                actions = GuidedAssetPracticeItemActions(
                    onAnswerButtonClick = { influencedAsset, answer ->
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
                    onFlipCardButtonClick = { influencedAsset ->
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
                    onResetButtonClick = { assetId ->
                        viewModel.dispatchIntent(
                            ChannelContentIntent.CompletionAssetIntent.ResetAssetIntent(
                                assetId
                            )
                        )
                    },
                    onCompletionButtonClick = { assetId ->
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

        // Info blocks get an extra 8 dp of side padding on top of the caller's padding and have no
        // bottom buttons.
        asset.type.isInfoBlockType() -> {
            GuidedAssetInfoBlockItem(
                modifier = modifier.padding(horizontal = 8.dp),
                infoBlockAsset = asset,
            )
        }

        // Plain audio assets carry their own URL in their params. Concept assets, handled next,
        // ask the view model for the URL instead.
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
                onCompletionButtonClick = { assetId ->
                    viewModel.dispatchIntent(
                        ChannelContentIntent.CompletionAssetIntent.CompleteAssetIntent(
                            assetId
                        )
                    )
                },
            )
        }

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
                onCompletionButtonClick = { assetId ->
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
        // No header for this asset. The caller still adds its 16 dp spacer and the body after
        // this.
        return
    }

    // A topic intro header hides both the order number and the title and shows only the intro
    // label.
    val isShowSectionOrder = !isTopicIntro
    val isShowSectionTitle = !isTopicIntro

    // Determine header text and colors based on asset type and content type
    val sectionText: String
    // These vals are declared without initializers, so every branch below must assign all three
    // exactly once; the compiler enforces this.
    val sectionBackgroundColor: Color
    val sectionTextColor: Color

    if (isTopicIntro) {
        // Topic Intro header
        sectionText = stringResource(R.string.channel_content_learn_section_topic_intro_title)
        sectionBackgroundColor = assetConceptBgColor
        sectionTextColor = assetConceptTextColor
    } else {
        // Determine based on asset type and content type
        when (asset.type) {
            // Audio, concept and the four video sources share one mapping. INTRO and CONCEPT
            // content use the concept colours with their own labels, EXAMPLE uses the example
            // colours, and any other content type gets an empty label.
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
                        sectionText = ""
                        // Fallback: an empty label with the channels' common background and
                        // practice-card text colour, used when the content type has no section
                        // name.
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
            // Both question types always read as practice, whatever their content type.
            ChannelAssetType.MULTIPLE_CHOICE, ChannelAssetType.SIMPLE_QUESTIONS -> {
                sectionText = stringResource(R.string.channel_content_learn_section_practice_title)
                sectionBackgroundColor = assetPracticeBgColor
                sectionTextColor = assetPracticeTextColor
            }
            // Video sources use the same content-type mapping as audio and concept assets.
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
                // Any other asset type, info blocks included, gets an empty label on the common
                // background.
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
            // Nested check on the params subtype: a simple question shows its rich text and a
            // multiple choice shows its question text. Other inline practice params give an empty
            // title, which is still rendered because only null skips the title below.
            when (asset.params as ChannelInlinePracticeAssetParams) {
                is ChannelSimpleQuestionsAssetParams -> (asset.params as ChannelSimpleQuestionsAssetParams).question.params.richText
                is ChannelMultipleChoiceAssetParams -> (asset.params as ChannelMultipleChoiceAssetParams).question.text
                else -> ""
            }
        }
        else -> ""
    }

    // Rounded 8 dp card tinted with the chosen background. The caller's modifier supplies the
    // width and the outer padding.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = sectionBackgroundColor,
    ) {
        // 24 dp horizontal padding and no vertical padding. Vertical space comes from the column's
        // 16 dp padding and the number's 15 dp top padding.
        Row(
            modifier = Modifier
                .padding(horizontal = Padding.dp24, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Section order number (44sp, bold)
            if (isShowSectionOrder) {
                // Order number. For example, the first asset shows 1 because the caller passes
                // index + 1. Its 22 sp line height is half the 44 sp font size.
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
                    // The title goes through the HTML renderer with spaces trimmed, so rich
                    // question text keeps its markup at 15 sp.
                    SpannableHtmlContent(
                        rText = sectionTitle,
                        textColor = getPearsonChannelsColors().onPracticeAssetCard,
                        textSize = 15.sp,
                        contentOptions = SpannableHtmlContentOptions(
                            trimSpaces = true
                        ),
                        modifier = Modifier.padding(vertical = Padding.dp8)
                    )
                }
            }
        }
    }
}

/**
 * Draws one asset as a header card, a 16 dp gap and the type-specific body, both padded 16 dp on
 * the sides and filling the width. Assets whose params are null draw nothing. The index is
 * zero-based: the body gets it as the asset position, and the header gets it plus one as the
 * number shown.
 */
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
    if (asset.params != null) {
        Column {
            // Shared base modifier. The header adds 16 dp of top padding to it, and the body uses
            // it as is.
            val modifier = Modifier
                .padding(horizontal = Padding.dp16)
                .fillMaxWidth()

            // Asset Heading
            ChannelContentAssetHeader(
                modifier = modifier
                    .padding(top = Padding.dp16),
                asset = asset,
                sectionOrder = index + 1,
                isTopicIntro = isTopicIntro,
            )

            // The gap is added even when the header returns early, so assets without a header
            // still get 16 dp of space above the body.
            VerticalSpacer(Padding.dp16)

            ChannelContentAssetBody(
                state = state,
                modifier = modifier,
                assetPosition = index,
                asset = asset,
                completed = completed,
                assetRank = assetRank,
                userRank = userRank,
                commentsCount = commentsCount,
                onVideoNotInPracticeClick = actions.onVideoAssetClick,
                onCommentsClick = actions.onCommentsClick,
            )
        }
    }
}

/**
 * Section description shown above the assets. It is rendered as HTML in the on-primary colour at
 * 16 sp, with 16 dp padding on the sides and top.
 */
@Composable
internal fun ChannelLearnSectionHeader(
    description: String,
) {
    SpannableHtmlContent(
        Modifier
            .padding(start = Padding.dp16, end = Padding.dp16, top = Padding.dp16),
        description,
        pearsonChannelsColors.onPrimary,
        pearsonChannelsColors.onPrimary,
        null,
        textSize = 16.sp,
    )
}

/**
 * Concept audio item. Player params are built from the concept's title and duration plus the URL
 * and saved progress the view model returns for this channel and asset. The item registers a
 * playback context with the shared audio player and inflates the player with the concept
 * description as extra content. A play tap sends an audio-clicked intent only when both chapter
 * and topic are set.
 */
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

    // If this is handed another asset type, it logs an error under the section tag and draws
    // nothing.
    if (asset.type != ChannelAssetType.CONCEPT) {
        Log.e(
            "LEARN_SECTION_VIEW",
            "Asset ${asset.id} is NOT an audio concept. View is not displayed"
        )
        return
    }

    // The audio player and the view model both come from composition locals; a missing view model
    // stops the item here.
    val audioPlayer = LocalProviderOfAudioPlayer.current
    val channelContentViewModel = LocalChannelContentViewModel.current

    if (channelContentViewModel == null) {
        return
    }

    // Unchecked cast that relies on the CONCEPT check above. Params of any other class would throw
    // ClassCastException here.
    val parsedAudioData = asset.params as ChannelConceptAssetParams
    // The URL and progress come from the view model, keyed by channel id and asset id, not from
    // the params.
    val audioUrl = channelContentViewModel.getAudioUrl(state.data.id, asset.id)
    val audioProgress = channelContentViewModel.getAudioProgress(state.data.id, asset.id)
    val audioParams = AudioPlayerParams(
        audioUrl,
        parsedAudioData.title,
        parsedAudioData.durationSec,
        audioProgress
    )

    // This runs on every recomposition, so the context is set again each time. With no audio
    // player provided, nothing is registered and no player is drawn, but the bottom buttons still
    // show.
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
        // The effect is keyed by URL, so a new URL first disposes the context for the old one.
        // Removal uses the URL captured when the effect started.
        onDispose { audioPlayer?.removePlaybackContext(audioParams.url) }
    }

    audioPlayer?.InflatePlayer(
        modifier,
        audioParams,
        {
            // The description is stripped of h2 tags before rendering. A null or blank description
            // adds nothing to the player.
            val description = parsedAudioData.description
            if (!description.isNullOrBlank()) {
                SpannableHtmlContent(
                    Modifier.fillMaxWidth(),
                    description.removeHtmlTags("h2"),
                    contentOptions = SpannableHtmlContentOptions(true)
                )
            }
        }
    ) {
        // The trailing lambda is the play callback. Chapter and topic are read at tap time from
        // the state captured in this composition.
        val currentChapter = state.currentChapter
        val currentTopic = state.topicOnFocusInChapter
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

    // Bottom row order is voting, comments, completion. The list is spread into
    // BottomButtonsContainer's vararg parameter.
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
            // A null comment count is shown as 0 in the formatted label.
            ChannelsOutlinedIconButton(
                onCommentsClick,
                Modifier.wrapContentWidth(),
                painterResource(R.drawable.ic_comments_count),
                text = stringResource(R.string.asset_completion_button_comments_text, commentsCount ?: 0)
            )
        },
        {
            // A null completion flag counts as not completed.
            CompleteButton(
                isCompleted = isCompleted == true,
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
        views = *bottomViews.toTypedArray()
    )
}

/**
 * Plain audio item. It follows the same flow as the concept item, except that the URL, title and
 * duration come straight from the audio params; only the saved progress is requested from the view
 * model. Assets of any type other than AUDIO are logged and skipped.
 */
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
    // This check runs before the params cast below, so a wrong type is logged and skipped instead
    // of reaching the cast.
    if (asset.type != ChannelAssetType.AUDIO) {
        Log.e(
            "LEARN_SECTION_VIEW",
            "Asset ${asset.id} is NOT an audio concept. View is not displayed"
        )

        return
    }

    // Nothing is shown without a view model in the composition
    val viewModel = LocalChannelContentViewModel.current ?: return

    // The player may be absent from the composition; every call on it below is null-guarded.
    val exoPlayer = LocalProviderOfAudioPlayer.current
    val audioProgress = viewModel.getAudioProgress(state.data.id, asset.id)

    // Unchecked cast that relies on the AUDIO check above. Params of another class would throw
    // here.
    val assetAsAudio = asset.params as ChannelAudioAssetParams
    val audioPlayerParams = AudioPlayerParams(
        url = assetAsAudio.url,
        title = assetAsAudio.title,
        durationSec = assetAsAudio.durationSec,
        progress = audioProgress,
    )

    exoPlayer?.setPlaybackContext(
        AudioPlaybackContext(
            asset,
            state.data.id,
            state.data.details.contentSource,
            isCompleted,
            audioPlayerParams.url
        )
    )

    // With no audio player provided, the player is skipped but the bottom buttons below are still
    // drawn.
    exoPlayer
        ?.InflatePlayer(
            modifier = modifier,
            params = audioPlayerParams,
            onPlayClicked = {
                val chapter = state.currentChapter
                val topic = state.topicOnFocusInChapter

                if (chapter != null && topic != null) {
                    // The intent is sent only when chapter and topic are both set at tap time;
                    // otherwise the tap has no effect here.
                    viewModel.dispatchIntent(
                        ChannelContentIntent.ChannelContentLearnSectionIntent
                            .AudioAssetOnLearnSectionClickedIntent(
                                asset = asset,
                                chapter = chapter,
                                topic = topic
                            )
                    )
                }
            }
        )

    // The same three buttons as the other media items, in the order voting, comments, completion.
    BottomButtonsContainer(
        modifier = Modifier.padding(top = Padding.dp16),
        views = *listOf<@Composable () -> Unit>(
            {
                ChannelAssetVotingBlock(
                    modifier = Modifier,
                    assetRank = assetRank,
                    userRank = userRank,
                    onUpvoteClick = onUpvoteClick,
                    onDownvoteClick = onDownvoteClick,
                )
            },
            {
                // The comments label falls back to 0 when the count is null.
                ChannelsOutlinedIconButton(
                    onClick = onCommentsClick,
                    icon = painterResource(R.drawable.ic_comments_count),
                    text = stringResource(R.string.asset_completion_button_comments_text, commentsCount ?: 0),
                    modifier = Modifier.wrapContentSize()
                )
            },
            {
                // Completion is shown as done only when the flag is exactly true; null counts as
                // not done.
                CompleteButton(
                    isCompleted = (isCompleted == true),
                    onClick = { onCompletionButtonClick(asset.id) }
                )
            }
        ).toTypedArray()
    )
}

/**
 * Renders text and image blocks through the HTML renderer. Text blocks are wrapped in h2 or h3
 * tags according to their block type and have images turned off. An image block becomes a single
 * img tag with images on. Params of the wrong class, unknown text block types and other asset
 * types draw nothing.
 */
@Composable
private fun GuidedAssetInfoBlockItem(modifier: Modifier, infoBlockAsset: ChannelAsset) {
    when (infoBlockAsset.type) {
        ChannelAssetType.TEXT_BLOCK -> {
            // as? yields null for params of another class, and the block then draws nothing.
            val textParams = infoBlockAsset.params as? ChannelTextBlockAssetParams
            if (textParams==null) return
            when (textParams.type) {
                ChannelTextBlockAssetType.P -> {
                    // Paragraph text is passed through unwrapped at 15 sp.
                    SpannableHtmlContent(
                        modifier = modifier,
                        rText = textParams.rText,
                        textColor = getPearsonChannelsColors().onPracticeAssetCard,
                        contentOptions = SpannableHtmlContentOptions(showImages = false),
                        textSize = 15.sp
                    )
                }
                ChannelTextBlockAssetType.H2 -> {
                    // Example: rText Forces becomes <h2>Forces</h2>, so the heading styling comes
                    // from the HTML renderer while the size passed stays 15 sp.
                    SpannableHtmlContent(
                        modifier = modifier,
                        rText = "<h2>${textParams.rText}</h2>",
                        textColor = getPearsonChannelsColors().onPracticeAssetCard,
                        contentOptions = SpannableHtmlContentOptions(showImages = false),
                        textSize = 15.sp
                    )
                }
                ChannelTextBlockAssetType.H3 -> {
                    SpannableHtmlContent(
                        modifier = modifier,
                        rText = "<h3>${textParams.rText}</h3>",
                        textColor = getPearsonChannelsColors().onPracticeAssetCard,
                        contentOptions = SpannableHtmlContentOptions(showImages = false),
                        textSize = 15.sp
                    )
                }
                else -> {}
            }
        }
        ChannelAssetType.IMAGE -> {
            // Like the text case, image params of another class give null and nothing is drawn.
            val imageParams = infoBlockAsset.params as? ChannelImageBlockAssetParams
            if (imageParams==null) return
            // The URL is placed as the src of one img tag, so the same HTML renderer draws the
            // image.
            SpannableHtmlContent(
                modifier = modifier,
                rText = "<img src=\"${imageParams.url}\"/>",
                contentOptions = SpannableHtmlContentOptions(showImages = true)
            )
        }
        else -> {}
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
    if (!asset.type.isPracticeType()) {
        Log.e("LEARN_SECTION_VIEW", "Asset ${asset.id} is NOT a practice type. View are not displayed")
        return
    }

    // Card callbacks are mapped onto the learn-section actions, each bound to this asset. The
    // video answer slot is filled by PlayerViewForLearnSection with this card's state, position
    // and playback flags. The card is placed in the learn section and is not full screen.
    PracticeCardContent(
        modifier = modifier,
        cardState = state,
        actions = ChannelPracticeAssetPracticeCardActions(
            onMultipleChoiceAnswerCardClick = { practiceAnswer -> actions.onAnswerButtonClick(asset, practiceAnswer) },
            onFlipMultipleChoiceCardButtonClick = { actions.onFlipCardButtonClick(asset) },
            getPlayerView = { player, playerModifier ->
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
            onResetButtonClicked = actions.onResetButtonClick,
            onCompletionButtonClick = actions.onCompletionButtonClick
        ),
        location = PracticeContentLocation.AtLearnSectionScreen,
        assetRank = assetRank,
        userRank = userRank,
        completed = completed,
        commentsCount = commentsCount,
        isFullScreen = false
    )
}

/**
 * Video item. When the asset equals the state's active video asset, the provided video player is
 * shown inside the wrapper and continues from the saved position if continuePlayback is set. Any
 * other video shows a card whose tap reports the asset, its position, chapter and topic to the
 * caller. In both cases the voting, comments and completion row follows. Non-video types are
 * logged and skipped.
 */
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
    if (!videoAsset.type.isVideoType()) {
        Log.e("LEARN_SECTION_VIEW", "Asset ${videoAsset.id} is NOT a video type. View are not displayed")
        return
    }

    // Equality with the state's active video asset decides which video gets a live player; all
    // other videos stay as cards.
    if (videoAsset == state.activeVideoAsset) {
        val player = LocalProviderOfVideoPlayer.current
        val playbackPosition = state.playbackPosition ?: 0L
        FreemiumVideoPlayerWrapper(
            modifier = modifier,
            wrapperState = state.playerState,
            playerView = {
                val player = player as? ExoPlayerPearsonVideoPlayer<*> ?: return@FreemiumVideoPlayerWrapper
                val exoPlayer = player

                val setPlayerListener = LocalSetPlayerCallback.current
                setPlayerListener(
                    @Suppress("UNCHECKED_CAST") (exoPlayer as BasePearsonVideoPlayer<VideoPlayerVideoParams>),
                )

                if (state.continuePlayback) {
                    // Resumes at the state's position; for example, 0 ms when no position is
                    // stored.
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
        // Card for an inactive video. The tap is dropped when chapter or topic is missing.
        ChannelVideoAssetCard(
            modifier = modifier,
            asset = videoAsset,
            location = ChannelVideoAssetCardLocation.LEARN,
            isCompleted = isCompleted,
            onVideoClick = { clickedAsset: ChannelAsset ->
                val currentChapter = state.currentChapter
                val topicOnFocusInChapter = state.topicOnFocusInChapter
                if (currentChapter != null && topicOnFocusInChapter != null) {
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

    // The same button row as the audio items. The comments label falls back to 0, and a null
    // completion flag counts as not done.
    val bottomViews = listOf<@Composable () -> Unit>(
        {
            ChannelAssetVotingBlock(
                modifier = Modifier,
                assetRank = assetRank,
                userRank = userRank,
                onUpvoteClick = onUpvoteClick,
                onDownvoteClick = onDownvoteClick,
            )
        },
        {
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
            CompleteButton(
                isCompleted = isCompleted == true,
                onClick = {
                    onCompletionButtonClick(videoAsset.id)
                },
            )
        },
    )

    // 16 dp of top padding separates the row from the player or card above it.
    BottomButtonsContainer(
        modifier = Modifier
            .padding(
                top = Padding.dp16,
            ),
        views = *bottomViews.toTypedArray(),
    )
}

/**
 * Fills the video slot of a practice card. It reads the current screen state from the view model.
 * When the card's video solution equals the active video asset, it shows the player. Otherwise it
 * shows a card that asks the view model to play that video as the answer to this practice asset.
 */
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
    // Collects the view model's state flow, so this slot recomposes whenever the screen state
    // changes.
    val viewState =
        channelContentViewModel?.state?.collectAsState()?.value
    // Anything other than the showing learn state, including a missing view model, draws nothing.
    val channelContentLearnState = viewState as? ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState ?: return
    val currentChapter = channelContentLearnState.currentChapter
    val topicOnFocusInChapter = channelContentLearnState.topicOnFocusInChapter
    val solutionState = state.solutionState
    // The video comes from the solution state only when that state is a video solution.
    val videoSolutionState = solutionState as? PracticeSolutionState.Video
    val videoAsset = videoSolutionState?.asset
    if (videoAsset == channelContentLearnState.activeVideoAsset) {
        // Uses the same wrapper as the standalone video item, driven by the learn state's player
        // state.
        FreemiumVideoPlayerWrapper(
            modifier = modifier,
            wrapperState = channelContentLearnState.playerState
        ) {
            // With continuePlayback set, only players of the ExoPlayer-based class resume at the
            // given position; other player classes draw nothing in that case.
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
        // A tap sends the video together with the practice asset, its id and the card position.
        // Chapter and topic come from the state collected during composition, and the tap is
        // ignored when either is missing.
        ChannelVideoAssetCard(
            modifier,
            videoAsset,
            ChannelVideoAssetCardLocation.VIDEO_ANSWER_LEARN,
            onVideoClick = { _: ChannelAsset ->
                val chapter = currentChapter ?: return@ChannelVideoAssetCard
                val topic = topicOnFocusInChapter ?: return@ChannelVideoAssetCard
                channelContentViewModel.dispatchIntent(
                    ChannelContentIntent.ChannelContentLearnSectionIntent.VideoAssetOnLearnSectionClickedIntent(
                        videoAsset = videoAsset,
                        relatedPracticeAsset = state.practiceAsset,
                        questionId = state.practiceAsset?.id,
                        assetPosition = assetPosition,
                        chapter = chapter,
                        topic = topic
                    )
                )
            }
        )
    }else{
    }
}
