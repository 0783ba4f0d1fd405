/*
 * Renders the learn section of a channel's content: an auto-scroll that runs once, a summary
 * header, a lazy list of section items, closing footer rows, an introduction banner and a loading
 * overlay. Everything is read from one ShowingChannelContentAsLearnState. User actions go out
 * through the callback parameters, which receive the item's index within the section as its
 * position. The header switches between a mentoring header and a section info header, and both
 * show the same computed minutes string. List rows are routed first by their parent type and then
 * by their concrete item class, and only the second route changes padding before handing off to
 * LearnTabSectionItemsContent.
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
import androidx.compose.material.MaterialTheme as M2MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text as MaterialText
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

// Part of ChannelContentLearnSectionComponents that is left out of the build: it reads a learn-state
// model (section items, load states, mentoring, render types) that this tree's state classes don't hold.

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
    // One-shot guard for the freemium auto-scroll. It is remembered, so it survives recompositions
    // and resets only when SectionItems leaves composition and comes back. It is set to true
    // inside the launched coroutine after the action call returns, not when the coroutine is
    // launched.
    var hasAutoScrolled by remember { mutableStateOf(false) }
    // The scope is tied to this composable, so a scroll launched from it is cancelled if
    // SectionItems leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The scroll action comes from a composition local rather than a parameter. If no action is
    // held (value is null), the auto-scroll block below is skipped entirely.
    val scrollActionState = localScrollActionState.current

    // Only the loaded learn state can trigger the auto-scroll. Every other channelContentState
    // falls through to the empty else branch.
    when (state.channelContentState) {
        is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState.ChannelContentAsLearnStateLoaded -> {
            val firstAssetItemIndex = state.firstAssetItemIndex
            // A null firstAssetItemIndex means there is no asset row to scroll to, so no side
            // effect is registered.
            if (firstAssetItemIndex != null) {
                scrollActionState.value?.let { action ->
                    SideEffect {
                        if (!hasAutoScrolled && state.isInFreemiumMode) {
                            Log.d("LEARN_SECTION_VIEW", "Auto-scrolling to last visible asset (index=$firstAssetItemIndex) in freemium mode")

                            coroutineScope.launch {
                                // The arguments are false, the target row index, the first chapter
                                // that has readable assets, and the topic of the subsection owning
                                // that row. getOrNull yields a null topic when the index is past
                                // the end of sectionItems instead of throwing.
                                action(
                                    false,
                                    firstAssetItemIndex,
                                    state.chaptersHavingAssetsForReading[0],
                                    state.sectionItems.getOrNull(firstAssetItemIndex)?.parentSubSection?.parentTopic,
                                )
                                hasAutoScrolled = true
                            }
                        }
                    }
                }
            }
        }

        else -> {
            Unit
        }
    }

    // Reads the section's load state once so the header decision and the header content agree
    // within one composition.
    val learnTabState = state.learnSectionLoadState
    // The header shows only while the state is Idle or Loading and already carries mapped data. A
    // reload that keeps earlier data keeps the header on screen; any other state hides it.
    val showSummaryHeader = when (learnTabState) {
        is LoadStateMappedData.Idle -> learnTabState.mappedData != null
        is LoadStateMappedData.Loading -> learnTabState.mappedData != null
        else -> false
    }
    // isVisibleItem is called during composition, so a change in what it returns only takes effect
    // when this scope recomposes. Entry fades in; exit uses AnimatedVisibility's default.
    AnimatedVisibility(
        modifier = sectionItemsModifier,
        visible = isVisibleItem(),
        enter = fadeIn(),
    ) {
        // The outer Box lets the loading overlay at the bottom of this block sit over the whole
        // column.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.fillMaxSize(),
            ) {
                if (showSummaryHeader) {
                    // Builds the min–max minutes string. Asset items are kept when their index in
                    // items is one of the active-on-focus indices, or when they are neither hidden
                    // nor deactivated. Each kept asset maps to its minutes range if its load state
                    // is Loaded and minutes is set; otherwise it maps to 0..<1, a range holding
                    // only 0. The ranges are then folded pairwise, and the result prints as "first
                    // - last". Keys cover items, the active indices and the loaded count, so the
                    // string updates as assets finish loading.
                    val homeAssetTotalMinutes = remember(state.items, state.activeAssetsOnFocusByOnLayoutItemIndices, state.itemsLoadedCount) {
                        state.items
                            .filterIsInstance<TocItem.Asset>()
                            .filter { item ->
                                val isActive = state.activeAssetsOnFocusByOnLayoutItemIndices.any { it == state.items.indexOf(item) }
                                // An active-on-focus asset counts even when hidden or deactivated.
                                // Without that, the asset the user is focused on could drop out of
                                // the totals.
                                isActive || (!item.hidden && !item.deactivated)
                            }
                            .map { item ->
                                when (state.getAssetLoadState(item.asset.id, item.asset.isFreemium)) {
                                    is AssetState.Loaded -> item.asset.minutes ?: 0..<1
                                    else -> 0..<1
                                }
                            }.takeIf {
                                // With no qualifying assets the list is empty. reduce would throw
                                // on an empty list, so takeIf turns that case into null and the
                                // elvis operator returns an empty string. Each fold step adds the
                                // two lower bounds and builds an end-exclusive range from the
                                // added upper bounds, so the printed last is that range's last
                                // value.
                                it.isNotEmpty()
                            }?.reduce { acc, intRange ->
                                (intRange.first + acc.first)..<(intRange.last + acc.last)
                            }?.let {
                                "${it.first} - ${it.last}"
                            } ?: ""
                    }
                    // The summary header is suppressed during direct linking, while the screen
                    // loads, and while search results are expanded. It also needs at least one
                    // item that is neither a HeaderInfo nor an IntroductionAsset, so a list made
                    // only of those shows no header.
                    if (!state.isInDirectLinking && !state.screenLoading && !state.searchResultsExpanded && state.items.any { it !is TocItem.HeaderInfo && it !is TocItem.IntroductionAsset }) {
                        // Switches between the mentoring header and the section info header. It is
                        // true only when mentoring is enabled and at least one guide exists. The
                        // incoming header fades in over 350 ms after a 120 ms delay while the
                        // outgoing one fades out over 240 ms. A null size transform means the
                        // container's size change is not animated.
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
                                // Each header is wrapped in a Column with its own divider, so the
                                // divider is part of the cross-fade and never shows twice.
                                Column {
                                    // Receives the same minutes string as the section info header,
                                    // so the two headers never show different totals.
                                    MentoringHeader(
                                        minutesOfLearnContent = homeAssetTotalMinutes,
                                        articleOrTopicCount = remember(
                                            state.mentoringTopicsSummary,
                                            state.mentoringGuidesArticleCount,
                                        ) {
                                            // displayedItem picks the count shown: ARTICLES uses
                                            // the guide article count, TOPICS uses the topics
                                            // summary. The when has no else branch, so it covers
                                            // every MentoringDisplayedItem case listed here.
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
                                    // The divider's top padding stacks on the header's own 8 dp
                                    // bottom padding, leaving 16 dp between header content and
                                    // line.
                                    HorizontalDivider(modifier = Modifier.padding(top = Padding.dp8))
                                }
                            } else {
                                Column {
                                    // Fallback header shown whenever mentoring is off or has no
                                    // guides.
                                    SectionInfoHeader(
                                        modifier = Modifier.padding(
                                            top = Padding.dp16,
                                            bottom = Padding.dp8,
                                        ),
                                        showFeaturedArticleBanner = state.featuredArticleHeader,
                                        totalSubSections = state.items.count {
                                            // Counts every SubSection item, blank ones included.
                                            // The footer logic further down is the part that
                                            // leaves blank subsections out.
                                            it is TocItem.SubSection
                                        },
                                        totalLearnLoadMinMaxMinutes = homeAssetTotalMinutes,
                                        totalLearnAssets = remember(
                                            state.items,
                                            state.activeAssetsOnFocusByOnLayoutItemIndices,
                                            // key to recompute when assets load progress
                                            state.itemsLoadedCount,
                                        ) {
                                            // Uses the same visibility rule as the minutes string,
                                            // active-on-focus or neither hidden nor deactivated,
                                            // and also requires Loaded, so the count and the
                                            // minutes describe the same set of assets.
                                            state.items.count { item ->
                                                if (item !is TocItem.Asset) return@count false
                                                // indexOf returns the first position of an equal
                                                // item, so this test relies on asset items being
                                                // distinct within items.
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

                // Stacks the list and the introduction banner, so the banner is drawn over the
                // list rather than pushing it down.
                Box(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // The list uses the state's lazyListState, so scroll position is shared with
                    // whatever scrolls it through the state, including the auto-scroll action.
                    // isUserInputEnabled can lock manual scrolling while the state drives it.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize(),
                        state = state.lazyListState,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        userScrollEnabled = state.isUserInputEnabled,
                    ) {
                        // Keys come from each item's id. Compose rejects duplicate keys in a lazy
                        // list, so ids must be unique across sectionItems and must not match the
                        // fixed footer keys below.
                        itemsIndexed(
                            items = state.sectionItems,
                            key = { index: Int, item: SectionItem ->
                                item.id
                            },
                        ) { assetIndexInSection: Int, item: SectionItem ->
                            val contentPadding = 8.dp
                            // Declared with var because the else branch below may replace this
                            // modifier or extend it per item class. The base gives 16 dp at start,
                            // end and bottom.
                            var itemModifier =
                                Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        end = Padding.dp16,
                                        bottom = Padding.dp16,
                                        start = Padding.dp16,
                                    )

                            // The inner modifier adds a uniform 8 dp and is passed separately from
                            // itemModifier to the content composable.
                            val contentModifier = Modifier
                                .fillMaxWidth()
                                .padding(contentPadding)
                            // The freemium flag comes from the asset of the item's parent
                            // subsection, not from the row's own asset.
                            val isFreemiumAsset = item.parentSubSection.asset.isFreemium
                            // Rank data is looked up by the row's asset id. When there is no
                            // entry, both rank and userRank below are null.
                            val assetRank = state.constructedAssetRanks[item.toTocItem().asset.id]
                            // Activity, quote and highlight-area parents are rendered directly
                            // with the base modifier. Every other parent type goes through the
                            // per-class padding rules and then LearnTabSectionItemsContent.
                            when (item.parentType) {
                                SubSectionParentType.ACTIVITY -> {
                                    // Only the asset and its position are passed, so this row has
                                    // no voting or completion callbacks.
                                    ActivityItem(
                                        modifier = itemModifier,
                                        asset = item.toTocItem().asset,
                                        assetPosition = assetIndexInSection,
                                    )
                                }

                                // Votes are forwarded with the row's section index as position.
                                // Note callbacks are empty and note is null, so note actions on
                                // this row do nothing.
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

                                // Wired the same way as the quote row: votes carry the section
                                // index, and notes are inert.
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
                                    // Adjusts padding per item class before the shared content
                                    // call. Classes not listed keep the base modifier.
                                    when (item) {
                                        is PathwayAssetSectionItem -> {
                                            // Pathway rows replace the base modifier with a 4 dp
                                            // bottom. The image box then uses this modifier, and
                                            // so does the content call below it, which draws the
                                            // content under the image.
                                            itemModifier =
                                                Modifier
                                                    .fillMaxWidth()
                                                    .padding(
                                                        start = Padding.dp16,
                                                        end = Padding.dp16,
                                                        bottom = Padding.dp4,
                                                    )

                                            // The image state is found by the image URL. A missing
                                            // image means the lookup uses a null key.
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
                                            // Padding modifiers stack, so this adds to the base 16
                                            // dp. Start, end and bottom each come to 32 dp.
                                            itemModifier = itemModifier.padding(
                                                start = Padding.dp16,
                                                end = Padding.dp16,
                                                bottom = Padding.dp16,
                                            )
                                        }

                                        is QuoteAssetSectionItem, is HighlightedTextAssetSectionItem -> {
                                            // Same stacking as activity rows: 16 dp base plus 16
                                            // dp gives 32 dp at start, end and bottom.
                                            itemModifier = itemModifier.padding(
                                                start = Padding.dp16,
                                                end = Padding.dp16,
                                                bottom = Padding.dp16,
                                            )
                                        }

                                        is VideoAssetSectionItem -> {
                                            // Video rows replace the base rather than extend it:
                                            // 32 dp at the sides, 16 dp on top and no bottom
                                            // padding.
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

                                    // All routed item classes end here with the item converted to
                                    // a TocItem. assetIndexInSection is the position every
                                    // callback receives, and mentoring enablement is passed on
                                    // from the state.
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

                        // The footer rows are added only when no section item is a
                        // HighlightedTextAssetSectionItem and none of the others is still Loading.
                        // An empty sectionItems passes, since all is true for an empty list.
                        if (state.sectionItems.all {
                                // The load state is looked up with isFreemium forced to false, not
                                // the asset's own flag.
                                if (it !is HighlightedTextAssetSectionItem) {
                                    state.getAssetLoadState(
                                        assetId = it.toTocItem().asset.id,
                                        isFreemium = false,
                                    ) !is AssetState.Loading
                                } else {
                                    // A single highlighted-text item makes the whole condition
                                    // false, so its presence always hides the footer.
                                    false
                                }
                            }
                        ) {
                            // These fixed string keys share the key space with item ids, which is
                            // why no item id may equal them.
                            item(
                                key = "last-asset-span",
                            ) {
                                // Small gap between the last asset row and the end-of-content
                                // block.
                                VerticalSpacer(4)
                            }

                            item(
                                key = "this-free-channel-info-page-last-section-info-item",
                            ) {
                                // remember has no keys, so the result is computed when this footer
                                // item enters composition and is kept while it stays. A later
                                // change of focused subsection is not picked up until the item is
                                // recomposed from scratch.
                                val isLastSubSection = remember {
                                    // Only non-blank SubSection items count, so a trailing blank
                                    // subsection does not stop the focused one from being last.
                                    val filtered = state.items
                                        .filterIsInstance<TocItem.SubSection>()
                                        .filterNot {
                                            it.itemBlank
                                        }
                                    // indexOf returns -1 when the focused subsection is absent.
                                    // That equals lastIndex only when the filtered list is empty,
                                    // because lastIndex is also -1 then, and in that case the end
                                    // block shows.
                                    filtered.indexOf(state.subSectionOnFocus.subSection) ==
                                        filtered.lastIndex
                                }

                                // The end label and the notices below appear only on the last
                                // non-blank subsection.
                                if (isLastSubSection) {
                                    Column(
                                        modifier = Modifier
                                            .padding(
                                                horizontal = Padding.dp16,
                                            ).fillMaxWidth(),
                                    ) {
                                        // Centred end-of-content label. wrapContentWidth centres
                                        // the text box inside the full-width column.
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

                                        // Captured once so the filter below compares against a
                                        // single snapshot of the focused subsection.
                                        val subSectionOnFocus = state.subSectionOnFocus
                                        // The progress log is the course log when the subsection's
                                        // parent type is COURSE and the subsection log otherwise.
                                        // filterNot drops assets whose id appears in that log.
                                        // With a null log, nothing matches and every asset stays.
                                        // The remaining assets are ordered by their position in
                                        // the subsection. none followed by not makes the flag true
                                        // only when at least one remaining asset is still Loading.
                                        val incomplete = subSectionOnFocus
                                            .assets
                                            .filterNot { subSectionOnFocusAsset ->
                                                subSectionOnFocusAsset.id ==
                                                    (subSectionOnFocus.parentType == SubSectionParentType.COURSE).let { asAllowed ->
                                                        if (asAllowed) {
                                                            // With a null course log the lookup yields null,
                                                            // which never equals an asset id, so the asset is
                                                            // kept.
                                                            state.currentCourseProgressLog?.assetProgressLog
                                                        } else {
                                                            state.currentSubSectionProgressLog?.assetProgressLog
                                                        }?.firstOrNull {
                                                            // Only the first log entry for that asset id is
                                                            // consulted.
                                                            it.assetId == subSectionOnFocusAsset.id
                                                        }?.assetId
                                                    }
                                            }.sortedBy { it ->
                                                subSectionOnFocus.assets.indexOf(it)
                                            }.none {
                                                // Each remaining asset's load state is looked up
                                                // with its own freemium flag, unlike the footer gate
                                                // above.
                                                state.getAssetLoadState(
                                                    it.id,
                                                    it.isFreemium,
                                                ) is AssetState.Loading
                                            }.not()

                                        // The review prompt shows only when the condition above
                                        // holds.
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

                                            // The pending-score note needs three things: the
                                            // parent topic is a checkpoint, the subsection log
                                            // reports complete, and the screen is not loading. It
                                            // is nested, so it also needs the review prompt's
                                            // condition.
                                            if (subSectionOnFocus.parentTopic.isCheckpoint &&
                                                state.currentSubSectionProgressLog?.complete == true &&
                                                !state.screenLoading
                                            ) {
                                                // Unlike the other footer texts, this one pads only
                                                // top, bottom and start.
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

                        // The text scale is read once, outside the item lambda. The bottom spacer
                        // below sizes itself from this value.
                        val textAutoSizerResults = LocalFloat.current
                        // Trailing space so the last row can scroll clear of anything drawn over
                        // the list's bottom, such as the banner.
                        item(
                            key = "last-asset-span-3",
                        ) {
                            // Height is picked from the scale. when takes the first matching
                            // range, so shared bounds go to the lower band: a scale of 1.15 gives
                            // 130 in freemium mode. Anything below 1.05 uses the default.
                            VerticalSpacer(
                                if (state.isInFreemiumMode) {
                                    // Freemium mode uses taller values in each band, from 100 by
                                    // default up to 350 for scales of 3 and above.
                                    when (textAutoSizerResults.floatValue) {
                                        in 1.05f..1.15f -> 130
                                        in 1.15f..1.3f -> 160
                                        in 1.3f..2f -> 245
                                        in 3f..Float.MAX_VALUE -> 350
                                        else -> 100
                                    }
                                } else { // 80
                                    // Non-freemium bands run from 80 by default up to 330 for
                                    // scales of 3 and above.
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

                    // On close, the introduction is dismissed in state first and then a
                    // content-learn-view event is logged.
                    LearnSectionIntroductionAlertBanner(
                        state = state,
                        showIntroduction = state.showIntroduction,
                        onCloseBannerClick = { userManualClose ->
                            state.dismissLearnSectionIntroduction()
                            state.lp.log(LogProps.CONTENT_LEARN_VIEW) {
                                // Both entries go into one data block of the same log event.
                                data {
                                    // Marks the event as a dismissal so it can be told apart from
                                    // other logs with the same props.
                                    put(
                                        key = "microcopy_dismissed",
                                        value = true,
                                    )
                                    // The dismiss type is the string form of userManualClose,
                                    // lowercased.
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

            // The overlay shows while content refreshes, during direct linking, or while
            // learnSectionLoadState is CustomResult.Loading. It sits at the bottom centre of the
            // outer Box and fills it.
            AnimatedVisibility(
                visible = state.contentRefreshInProgress ||
                    state.isInDirectLinking ||
                    state.learnSectionLoadState is CustomResult.Loading,
                modifier = Modifier.align(Alignment.BottomCenter),
            ) {
                // A transparent container keeps the list visible underneath while the loader
                // animates.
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
