/*
 * Renders a channel's "explore" view: for the topic in focus in the current chapter, each explore
 * section becomes one lazy-list item holding its content batches. Each batch is shown as a
 * horizontal row of video cards or inline practice cards, with a header showing the batch kind and
 * how many cards it holds. Assets for a batch come from the state's map keyed by the batch object.
 * View counts, ranks, comment counts and completion flags come from separate maps keyed by asset
 * id. Clicks travel back up as callbacks, gaining the batch, chapter and topic as they pass
 * through each layer. A one-time scroll-to-top event is consumed against the shared list state.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelInlinePracticeAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopicContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExploreSection
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.Clickable
import com.melvivik.sdk.channels.main.common.ui.compose.components.social.ChannelAssetSocialBlock
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.CollectAsEffect
import com.melvivik.sdk.channels.main.features.channel.common.compose.ChannelVideoAssetCard
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import com.melvivik.sdk.channels.main.features.channel.common.internal.ChannelVideoAssetCardLocation
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ShowingChannelContentAsExploreState
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData

import imageloading.NetworkImage

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

private const val VIDEO_ASSET_TITLE_LINES = 2

/**
 * Used with CONTENT_MAX_LINES as a width fraction: 2f / 3 gives about 0.667, so the practice text
 * takes two thirds of the card row and the social block gets the rest.
 */
private const val PRACTICE_CARD_ITEM_CONTENT_LINE_MULTIPLIER = 2f

/**
 * Caps practice card text at three lines. It is also the divisor of the width fraction above, so
 * changing it changes both the line cap and the text width.
 */
private const val CONTENT_MAX_LINES = 3

/**
 * Draws the explore layout through ChannelContentInGeneral and adds the focused topic's sections
 * as list items. It also reacts to the auto-enrollment flag and to scroll-to-top events.
 */
@Composable
internal fun ShowingChannelInExploreState(
    state: ShowingChannelContentAsExploreState,
    assetsViewsState: ChannelAssetsViewsPojo,
    assetsCompletionState: Map<String, CompletionAssetInfoDto>,
    commonActions: ChannelContentInGeneralActions,
    exploreSectionActions: ChannelContentExploreSectionActions,
    onVideoAssetClick: (ChannelAsset, ChannelContentBatch, ChannelTocChapter, ChannelTopic) -> Unit,
    onPracticeAssetClick: (ChannelAsset, ChannelContentBatch, ChannelTocChapter, ChannelTopic) -> Unit,
    onAuthPopUpButtonsClick: () -> Unit,
    oneTimeEventsState: SharedFlow<ChannelContentScreenOneTimeEvent>,
    onSkeletonViewShown: () -> Unit,
) {
    // Shared by ChannelContentInGeneral and the scroll-to-top handler below, so the event scrolls
    // the same list that is shown.
    val lazyListState = rememberLazyListState()
    // If no topic is explicitly focused, falls back to the last topic of the current chapter. If
    // the chapter has no topics, nothing is added to the list.
    val topicOnFocusInChapter = state.topicOnFocusInChapter ?: state.currentTopicsInCurrentChapter?.lastOrNull()
    // animateScrollToItem is a suspend call, so the event handler needs a scope that is tied to
    // this composition.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the peeked value, so the effect restarts only when that value changes. The callback
    // fires only when valueOrNull() yields true, and it is passed the suggested book title or an
    // empty string when any link in that chain is null.
    LaunchedEffect(state.shouldShowAutoEnrollmentInfo?.peakValue()) {
        if (state.shouldShowAutoEnrollmentInfo?.valueOrNull() == true) {
            commonActions.onAutoEnrollmentApplied(state.autoEnrollmentInfo?.suggestedBook?.details?.title.orEmpty())
        }
    }
    // The trailing lambda ignores both of its arguments. Its receiver is the list's LazyListScope,
    // so the items it adds are appended to the general content.
    ChannelContentInGeneral(
        modifier = Modifier.background(getPearsonChannelsColors().background),
        state = state,
        actions = commonActions,
        listState = lazyListState,
        exploreSectionActions = exploreSectionActions,
        skeletonView = {},
        onSkeletonViewShown = onSkeletonViewShown,
    ) { _, _ ->
        val chapterInFocus = state.currentChapter
        // Both values are needed because the practice callback forwards chapter and topic. When
        // either is null, no section items are added at all.
        if (chapterInFocus != null && topicOnFocusInChapter != null) {
            // generateChannelExploreSectionTopicElement returns a LazyListScope extension.
            // Invoking it with this emits its items into the current list.
            generateChannelExploreSectionTopicElement(
                currentState = state,
                assetsViewsState = assetsViewsState,
                assetsCompletionState = assetsCompletionState,
                topic = topicOnFocusInChapter,
                areSimpleQuestionsEnabled = true,
                onVideoClick = onVideoAssetClick,
                onPracticeClick = { asset, batch ->
                    onPracticeAssetClick(asset, batch, chapterInFocus, topicOnFocusInChapter)
                }
            )(this)
        }
    }

    // Events already marked dispatched are skipped, so a replayed event does not scroll the list
    // again. Only ScrollToTop is handled here; every other event falls through.
    oneTimeEventsState.CollectAsEffect { oneTimeEvent ->
        if (oneTimeEvent.isDispatched()) return@CollectAsEffect
        when (oneTimeEvent) {
            is ChannelContentScreenOneTimeEvent.ScrollToState.ScrollToTop -> {
                // dispatch() runs only after the animation finishes. If the scope is cancelled
                // mid-scroll, the event stays undispatched.
                coroutineScope.launch {
                    lazyListState.animateScrollToItem(0); oneTimeEvent.dispatch()
                }
            }
            else -> Unit
        }
    }
}

/**
 * Preview with mock state. All callbacks are no-ops, and a fresh MutableSharedFlow never emits, so
 * the event handler stays idle.
 */
@Composable
@Preview
internal fun ChannelContentExploreSectionPreview() {
    with(ChannelContentPreviewMockData) {
        ShowingChannelInExploreState(
            state = channelLoadedAsExploreState,
            assetsViewsState = channelAssetViewState,
            assetsCompletionState = mapOf(),
            commonActions = ChannelContentInGeneralActions(),
            exploreSectionActions = ChannelContentExploreSectionActions({}, {}),
            onVideoAssetClick = { _, _, _, _ -> },
            onPracticeAssetClick = { _, _, _, _ -> },
            onAuthPopUpButtonsClick = {},
            oneTimeEventsState = MutableSharedFlow<ChannelContentScreenOneTimeEvent>(),
            onSkeletonViewShown = {},
        )
    }
}

/**
 * Returns a builder instead of emitting items directly, so the caller decides which LazyListScope
 * receives them. Each explore section in topic.channels becomes exactly one item; a null channels
 * list adds none. Because a whole section is a single item, all of its batches compose together
 * rather than lazily.
 */
internal fun generateChannelExploreSectionTopicElement(
    currentState: ShowingChannelContentAsExploreState,
    assetsViewsState: ChannelAssetsViewsPojo,
    assetsCompletionState: Map<String, CompletionAssetInfoDto>,
    topic: ChannelTopic,
    areSimpleQuestionsEnabled: Boolean,
    onVideoClick: (ChannelAsset, ChannelContentBatch, ChannelTocChapter, ChannelTopic) -> Unit,
    onPracticeClick: (ChannelAsset, ChannelContentBatch) -> Unit,
): LazyListScope.() -> Unit = {
    topic.channels?.forEach { channelExploreSection ->
        item {
            sectionContent(
                channelExploreSection,
                topic,
                currentState,
                assetsViewsState,
                assetsCompletionState,
                areSimpleQuestionsEnabled,
                onPracticeClick,
                onVideoClick
            )
        }
    }
}

/**
 * One explore section of the topic: its title, then each of its content batches.
 */
@Composable
private fun sectionContent(
    section: ChannelExploreSection,
    topic: ChannelTopic,
    currentState: ShowingChannelContentAsExploreState,
    assetsViewsState: ChannelAssetsViewsPojo,
    assetsCompletionState: Map<String, CompletionAssetInfoDto>,
    areSimpleQuestionsEnabled: Boolean,
    onPracticeClick: (ChannelAsset, ChannelContentBatch) -> Unit,
    onVideoClick: (ChannelAsset, ChannelContentBatch, ChannelTocChapter, ChannelTopic) -> Unit,
) {
    // Title padding gives 16dp on both sides and 24dp above, which separates consecutive sections.
    Column {
        Text(
            modifier = Modifier.padding(start = Padding.dp16, top = Padding.dp24, end = Padding.dp16),
            text = section.title,
            color = getPearsonChannelsColors().onBackground,
            style = MaterialTheme.typography.h6,
        )
        // The video callback is narrowed to take just the asset. It adds the batch, topic and
        // current chapter, and it drops the click silently if currentChapter is null at click
        // time. Practice clicks pass straight through with their batch.
        section.sections.forEach { batch ->
            ChannelContentBatch(
                currentState = currentState,
                assetsViewsState = assetsViewsState,
                assetsCompletionState = assetsCompletionState,
                contentBatch = batch,
                areSimpleQuestionsEnabled = areSimpleQuestionsEnabled,
                onVideoClick = { asset ->
                    currentState.currentChapter?.let { onVideoClick(asset, batch, it, topic) }
                },
                onPracticeClick = onPracticeClick,
            )
        }
    }
}

/**
 * Picks the row type from the batch type: concept videos or inline practice. Any other type draws
 * nothing.
 */
@Composable
internal fun ChannelContentBatch(
    currentState: ShowingChannelContentAsExploreState,
    assetsViewsState: ChannelAssetsViewsPojo,
    assetsCompletionState: Map<String, CompletionAssetInfoDto>,
    contentBatch: ChannelContentBatch,
    areSimpleQuestionsEnabled: Boolean,
    onVideoClick: (ChannelAsset) -> Unit,
    onPracticeClick: (ChannelAsset, ChannelContentBatch) -> Unit,
) {
    when (contentBatch.type) {
        ChannelTopicContentType.CONCEPT_VIDEOS -> {
            ChannelContentBatchVideosContent(
                currentState = currentState,
                assetsViewsState = assetsViewsState,
                assetsCompletionState = assetsCompletionState,
                contentBatch = contentBatch,
                onVideoClick = onVideoClick
            )
        }
        ChannelTopicContentType.INLINE_PRACTICE -> {
            ChannelContentBatchInlinePractice(
                currentState = currentState,
                contentBatch = contentBatch,
                assetsViewsState = assetsViewsState,
                assetsCompletionState = assetsCompletionState,
                areSimpleQuestionsEnabled = areSimpleQuestionsEnabled,
                onPracticeClick = onPracticeClick
            )
        }
        else -> Unit
    }
}

@Composable
internal fun ChannelContentBatchVideosContent(
    currentState: ShowingChannelContentAsExploreState,
    assetsViewsState: ChannelAssetsViewsPojo,
    assetsCompletionState: Map<String, CompletionAssetInfoDto>,
    contentBatch: ChannelContentBatch,
    onVideoClick: (ChannelAsset) -> Unit,
) {
    // The map lookup uses the batch object as key, so it depends on ChannelContentBatch equality.
    // filterTo builds a new list of the video-type assets only.
    val videoAssets = currentState
        .exploreSectionBatchesAssetsAtChapter[contentBatch]
        ?.filterTo(ArrayList()) { it.type.isVideoType() }
    // A missing map entry and a batch with no video assets are treated alike: neither the title
    // nor the row is drawn.
    if (!videoAssets.isNullOrEmpty()) {

        // The counter shows the filtered count. For example, a batch with 5 assets, of which 3 are
        // videos, shows 3.
        ChannelContentBatchTitle(contentBatch = contentBatch, videoAssets.size)
        ChannelAssetList(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            assets = videoAssets,
        ) { asset, _ ->
            val params = asset.params as? ChannelVideoBasicAssetParams
            val creator = currentState.data.globals?.creators?.get(params?.creatorId)
            // Stats are looked up per asset id. Assets missing from the views, ranks or completion
            // maps get null, and the item renders without that value.
            ChannelContentBatchVideosListItem(
                modifier = Modifier.width(IconSize.ChannelContent.videoAssetWidth),
                asset = asset,
                creator = creator,
                viewsCount = assetsViewsState.views[asset.id],
                onVideoClick = onVideoClick,
                rank = assetsViewsState.ranks[asset.id],
                comments = assetsViewsState.commentsCountByAssetId(asset.id),
                isCompleted = assetsCompletionState[asset.id]?.completed,
            )
        }
    }
}

@Composable
internal fun ChannelContentBatchInlinePractice(
    currentState: ShowingChannelContentAsExploreState,
    contentBatch: ChannelContentBatch,
    assetsViewsState: ChannelAssetsViewsPojo,
    assetsCompletionState: Map<String, CompletionAssetInfoDto>,
    areSimpleQuestionsEnabled: Boolean,
    onPracticeClick: (ChannelAsset, ChannelContentBatch) -> Unit,
) {
    // With simple questions enabled, keeps assets whose type is a practice type. With them
    // disabled, keeps every asset whose type is not SIMPLE_QUESTIONS.
    val practiceAssets = currentState
        .exploreSectionBatchesAssetsAtChapter[contentBatch]
        ?.filterTo(ArrayList()) { if (areSimpleQuestionsEnabled) (it.type.isPracticeType()) else (it.type != ChannelAssetType.SIMPLE_QUESTIONS) }
    // As with videos, an absent or empty result hides both the batch title and the row.
    if (!practiceAssets.isNullOrEmpty()) {
        ChannelContentBatchTitle(contentBatch = contentBatch, practiceAssets.size)
        ChannelAssetList(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            assets = practiceAssets,
        ) { asset, _ ->
            ChannelContentBatchPracticeListItem(
                modifier = Modifier.width(IconSize.ChannelContent.practiceAssetWidth),
                asset = asset,
                viewsCount = assetsViewsState.views[asset.id],
                rank = assetsViewsState.ranks[asset.id],
                comments = assetsViewsState.commentsCountByAssetId(asset.id),
                isCompleted = assetsCompletionState[asset.id]?.completed,
                answerId = assetsCompletionState[asset.id]?.answerId,
                onPracticeClick = { clickedAsset -> onPracticeClick(clickedAsset, contentBatch) }
            )
        }
    }
}

@Composable
internal fun ChannelContentBatchPracticeListItem(
    modifier: Modifier = Modifier,
    asset: ChannelAsset,
    viewsCount: Int?,
    rank: Int?,
    comments: Int?,
    isCompleted: Boolean?,
    answerId: String?,
    onPracticeClick: (ChannelAsset) -> Unit,
) {
    // Only MULTIPLE_CHOICE and SIMPLE_QUESTIONS draw a card. Other practice types compose nothing,
    // yet keep their keyed slot in the row.
    assert(asset.type.isPracticeType())
    when (asset.type) {
        ChannelAssetType.MULTIPLE_CHOICE,
        ChannelAssetType.SIMPLE_QUESTIONS -> {
            ChannelContentBatchBasePracticeListItem(
                modifier = modifier,
                asset = asset,
                viewsCount = viewsCount,
                rank = rank,
                comments = comments,
                isCompleted = isCompleted,
                answerId = answerId,
                onPracticeClick = onPracticeClick
            )
        }
        else -> Unit
    }

}

@Composable
internal fun ChannelContentBatchBasePracticeListItem(
    modifier: Modifier = Modifier,
    asset: ChannelAsset,
    viewsCount: Int?,
    rank: Int?,
    comments: Int?,
    isCompleted: Boolean?,
    answerId: String?,
    onPracticeClick: (ChannelAsset) -> Unit,
) {
    assert(asset.type.isPracticeType())
    // A missing or non-practice params object, or null content, yields a null assetContent, and
    // then no card is drawn.
    val params = asset.params as? ChannelInlinePracticeAssetParams
    val assetContent = params?.content
    if (assetContent != null) {
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(Padding.dp8),
            border = BorderStroke(
                width = Padding.dp1,
                color = getPearsonChannelsColors().brandBorderColorDark
            ),
        ) {
            // The whole card forwards clicks to onPracticeClick with this asset, the same callback
            // the answer button uses.
            Clickable(
                onClick = { onPracticeClick(asset) },
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Row(
                        modifier = Modifier.padding(bottom = 16.dp).fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Content width is 2f / 3 of the row, and the text is capped at
                        // CONTENT_MAX_LINES lines with spaces trimmed.
                        SpannableHtmlContent(
                            modifier = Modifier.fillMaxWidth(PRACTICE_CARD_ITEM_CONTENT_LINE_MULTIPLIER / CONTENT_MAX_LINES),
                            rText = assetContent,
                            textColor = getPearsonChannelsColors().courseTitleOnBackgroundSecondary,
                            totalMaxLinesCount = CONTENT_MAX_LINES,
                            contentOptions = SpannableHtmlContentOptions(
                                trimSpaces = true
                            )
                        )
                        // A view count of 0 or below becomes null, so zero views are shown the
                        // same as unknown views.
                        ChannelAssetSocialBlock(
                            viewsCount = viewsCount?.takeIf { it > 0 },
                            rank = rank,
                            comments = comments,
                        )
                    }
                    // Completion is tri-state: true shows the correct icon, false shows the
                    // incorrect icon, and null, meaning not attempted, shows the answer button.
                    if (isCompleted == true) {
                        Icon(
                            modifier = Modifier.heightIn(max = 240.dp).wrapContentHeight(),
                            painter = painterResource(R.drawable.ic_practice_correct),
                            contentDescription = null,
                        )
                    } else if (isCompleted == false) {
                        Icon(
                            modifier = Modifier.heightIn(max = 240.dp).wrapContentHeight(),
                            painter = painterResource(R.drawable.ic_practice_incorrect),
                            contentDescription = null
                        )
                    } else {
                        Column {
                            // The button repeats the card's own click action, giving the
                            // unattempted state an explicit call to action.
                            Button(
                                modifier = Modifier.fillMaxWidth(),
                                onClick = { onPracticeClick(asset) },
                                colors = ButtonDefaults.buttonColors(
                                    contentColor = getPearsonChannelsColors().onPrimary,
                                    backgroundColor = getPearsonChannelsColors().primary
                                ),
                                border = BorderStroke(1.dp, getPearsonChannelsColors().primary),
                                elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
                                shape = RoundedCornerShape(32.dp)
                            ) {
                                Text(
                                    text = "Check answer",
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    style = MaterialTheme.typography.button,
                                )
                            }
                        }
                    }
                }
            }
        }

    }
}

@Composable
internal fun ChannelContentBatchVideosListItem(
    modifier: Modifier = Modifier,
    asset: ChannelAsset,
    creator: ChannelCreator?,
    viewsCount: Int?,
    onVideoClick: (ChannelAsset) -> Unit,
    rank: Int?,
    comments: Int?,
    isCompleted: Boolean?,
) {
    // params may not be video params; the title then becomes null and the header shows empty text.
    val assetParams = asset.params as? ChannelVideoBasicAssetParams
    assert(asset.type.isVideoType())
    Column(
        modifier = modifier,
    ) {
        // Box stacking draws the completion badge after the card, so it sits over the card's
        // top-end corner.
        Box(
            modifier = Modifier,
        ) {
            ChannelVideoAssetCard(
                modifier = Modifier.height(IconSize.ChannelContent.videoAssetHeight),
                asset = asset,
                location = ChannelVideoAssetCardLocation.EXPLORE,
                isCompleted = isCompleted,
                onVideoClick = onVideoClick,
            )
            // Only a confirmed completion shows the badge; false and null both leave the card
            // unmarked.
            if (isCompleted == true) {
                Image(
                    painter = painterResource(R.drawable.ic_radio_correct),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(18.dp)
                        .align(Alignment.TopEnd),
                )
            }
        }

        // The header's fixed height includes its 16dp top padding, so the content area is 16dp
        // smaller than authorHeaderHeight.
        ChannelAssetVideoAuthorHeader(
            modifier = Modifier
                .height(IconSize.ChannelContent.authorHeaderHeight)
                .padding(top = Padding.dp16),
            title = assetParams?.title,
            authorName = creator?.name,
            authorThumbnailUrl = creator?.thumb
                ?.takeIf { it.trim().isNotEmpty() }
                ?: "https://www.publisher.example/channels/images/logoRound.png",
            viewsCount = viewsCount,
            rank = rank,
            comments = comments,
        )
    }
}

/**
 * Shows the localized label for the batch type followed by the asset count.
 */
@Composable
internal fun ChannelContentBatchTitle(
    contentBatch: ChannelContentBatch,
    batchCounterValue: Int,
) {
    // Used as an expression, this when must cover every value of ChannelTopicContentType to
    // compile; it has no else branch.
    val title = when (contentBatch.type) {
        ChannelTopicContentType.INLINE_PRACTICE -> {
            stringResource(R.string.channel_content_explore_section_practice_batch_title)
        }
        ChannelTopicContentType.CONCEPT_VIDEOS -> {
            stringResource(R.string.channel_content_explore_section_videos_batch_title)
        }
    }
    Row(
        modifier = Modifier.padding(start = Padding.dp16, top = Padding.dp24),
    ) {
        Text(
            modifier = Modifier.padding(end = Padding.dp8),
            text = title,
            color = getPearsonChannelsColors().onBackground,
            fontWeight = FontWeight.Thin,
            letterSpacing = 0.24.sp,
            lineHeight = 16.sp,
            style = MaterialTheme.typography.subtitle1,
        )
        // The counter is top-aligned and nudged 1dp down so the smaller caption sits level with
        // the label's top.
        Text(
            modifier = Modifier
                .align(Alignment.Top)
                .offset(y = 1.dp),
            text = batchCounterValue.toString(),
            color = getPearsonChannelsColors().brandBoldOnBackground,
            lineHeight = 18.sp,
            style = MaterialTheme.typography.caption,
        )
    }
}

/**
 * Horizontal row of assets, each rendered by assetItem with its index, with state that is reset on
 * new data.
 */
@Composable
internal fun ChannelAssetList(
    modifier: Modifier = Modifier,
    assets: List<ChannelAsset>,
    assetItem: @Composable (ChannelAsset, Int) -> Unit
) {
    // Each row owns its own scroll state, so scrolling one batch row leaves the others untouched.
    val lazyListState = rememberLazyListState()
    // Scroll back to the first item whenever the shown assets change.
    LaunchedEffect(assets) {
        // LaunchedEffect compares keys with equals. A freshly filtered list with the same contents
        // does not restart the effect; only a change in content does.
        lazyListState.scrollToItem(0)
    }
    LazyRow(
        modifier = modifier,
        state = lazyListState,
        contentPadding = PaddingValues(top = Padding.dp16, bottom = Padding.dp24),
    ) {
        // Keys are asset ids, which keeps item state stable across reorders. Compose rejects
        // duplicate keys, so a list holding two assets with the same id fails at runtime.
        itemsIndexed(assets, key = { _, asset -> asset.id }) { index: Int, asset: ChannelAsset ->
            assetItem(asset, index)
        }
    }
}

/**
 * Shows the author avatar next to the asset title, the author line and social stats. The thumbnail
 * parameter has a default, but the video list item always passes a value.
 */
@Composable
internal fun ChannelAssetVideoAuthorHeader(
    modifier: Modifier,
    title: String?,
    authorName: String?,
    authorThumbnailUrl: String? = "https://www.publisher.example/channels/images/logoRound.png",
    viewsCount: Int?,
    rank: Int?,
    comments: Int?,
) {
    val titleTextSize = 14.sp
    // The same painter serves as loading placeholder and error image. fallback covers a null model
    // with the same drawable resource.
    val avatarPlaceholder = painterResource(R.drawable.ic_creator_avatar_placeholder_24)
    Row(
        modifier = modifier,
    ) {
        NetworkImage(
            model = authorThumbnailUrl,
            modifier = Modifier.size(IconSize.ChannelContent.videoAuthorAvatarSize).clip(CircleShape),
            placeholder = avatarPlaceholder,
            error = avatarPlaceholder,
            fallback = R.drawable.ic_creator_avatar_placeholder_24,
        )
        Column(
            modifier = Modifier.padding(start = Padding.dp8),
        ) {
            // A null title is shown as an empty string rather than skipping the text.
            SpannableHtmlContent(
                modifier = Modifier.fillMaxWidth(),
                rText = title.orEmpty(),
                textColor = getPearsonChannelsColors().onBackground,
                textSize = titleTextSize,
                contentOptions = SpannableHtmlContentOptions(true, false),
            )

            // A null or blank author name shows the default author string; otherwise the name is
            // inserted into the formatted author string.
            Text(
                text = authorName?.takeIf { it.isNotBlank() }?.let {
                    stringResource(R.string.channel_assets_author_name, it)
                } ?: stringResource(R.string.channel_assets_author_default_name),
                modifier = Modifier,
                color = getPearsonChannelsColors().courseTitleOnBackgroundPrimary,
                letterSpacing = 0.24.sp,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.caption,
            )
            // A fixed 18dp height keeps the header's height stable whether the social block shows
            // all of its values or none.
            Box(
                modifier = Modifier
                    .padding(top = Padding.dp8)
                    .height(18.dp),
            ) {
                // As on the practice card, non-positive view counts are turned into null before
                // they reach the social block.
                ChannelAssetSocialBlock(
                    viewsCount = viewsCount?.takeIf { it > 0 },
                    rank = rank,
                    comments = comments,
                )
            }
        }
    }
}
