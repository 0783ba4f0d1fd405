package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.main.features.asset.practice.compose.FreemiumShownPopupType
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerIntent
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentLearnSectionActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.LearnSectionRules
import com.melvivik.sdk.channels.main.features.channel.content.compose.TopicElementContentType
import com.melvivik.sdk.channels.main.features.channel.content.compose.TopicElementIdKey
import com.melvivik.sdk.channels.main.features.channel.content.compose.TopicElementItem
import com.melvivik.sdk.channels.main.features.channel.content.compose.TopicElementKey
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel

/**
 * What the learn list builder needs from the screen: the models, the topic's assets (info blocks
 * included), completion and views, the list's keys and state, and the active video player.
 */
internal class GenerateAssetsParams(
    val parentViewModel: ChannelContentViewModel,
    val state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    val learnActions: ChannelContentLearnSectionActions,
    val assets: List<ChannelAsset>,
    val assetsCompletionState: List<CompletionAssetInfoDto?>,
    val assetsViewState: ChannelAssetsViewsPojo,
    val lazyListKeys: SnapshotStateList<String>,
    val assetsCompletionStateMap: Map<String, CompletionAssetInfoDto>,
    val videoPlayer: BasePearsonVideoPlayer<VideoPlayerVideoParams>?,
    val listState: LazyListState,
)

/**
 * Builds the learn list of the focused topic: its title, the completion progress, one item per
 * asset (numbered, keyed by asset id), the exam-prep footer and the topic navigation. The list
 * follows the screen's one-time events (scroll to an asset or the top, freemium popups), keeps the
 * active asset in step with the playing video, and pauses that video while a freemium popup is
 * asked for.
 */
internal fun LazyListScope.generateDynamicIndependentStyleFreemiumBlock(
    generateAssetsParams: GenerateAssetsParams,
    currentChapter: ChannelTocChapter?,
    isHighEducation: Boolean,
    isShowExamPrep: Boolean,
    assetsCompletionStateList: List<CompletionAssetInfoDto?>,
    assets: List<ChannelAsset>,
    showSubscriptionDialog: FreemiumShownPopupType,
    onShowSubscriptionDialogChange: (FreemiumShownPopupType) -> Unit,
) = with(generateAssetsParams) {
    val items = generateAssetsParams.assets
    val chapter = currentChapter ?: return@with
    val topics = state.currentTopicsInCurrentChapter.orEmpty()
    val topicPosition = topics.indexOf(state.topicOnFocusInChapter)

    keyedItem("learn_effects", lazyListKeys) {
        val popup = remember { mutableStateOf<FreemiumShownPopupType?>(null) }
        val activeAsset = remember { mutableStateOf<ChannelAsset?>(null) }
        val activeAssetIndex = remember { mutableStateOf<Int?>(null) }
        val lastContinuePlaybackAsset = remember { mutableStateOf<ChannelAsset?>(null) }
        LaunchedEffect(Unit) {
            parentViewModel.oneTimeEvents.collect(LearnScreenContentCollector(listState, lazyListKeys, popup))
        }
        LaunchedEffect(popup.value) { popup.value?.let(onShowSubscriptionDialogChange) }
        LaunchedEffect(state.activeVideoAsset, items) {
            updateActiveAsset(items, lazyListKeys, state, parentViewModel, activeAsset, activeAssetIndex)
        }
        LaunchedEffect(state) {
            LearnScreenListEffect(listState, state, lastContinuePlaybackAsset, learnActions, activeAsset, activeAssetIndex)(this)
        }
        LaunchedEffect(showSubscriptionDialog) {
            if (showSubscriptionDialog != FreemiumShownPopupType.NONE) {
                videoPlayer?.dispatchIntent(VideoPlayerIntent.VideoReadyPlayerIntent.PauseCurrentVideo)
                popup.value = null
                onShowSubscriptionDialogChange(FreemiumShownPopupType.NONE)
            }
        }
    }

    state.topicOnFocusInChapter?.title?.let { title ->
        keyedItem("learn_header", lazyListKeys) { LearnScreenHeaderItem(title)(this) }
    }
    if (!isHighEducation && assets.isNotEmpty()) {
        keyedItem("learn_progress", lazyListKeys) {
            LearnScreenCompletionProgressItem(assetsCompletionStateList.filterNotNull(), assets)(this)
        }
    }

    // Running number of each numbered asset; info blocks and the topic intro carry the last one.
    val numbers = IntArray(items.size)
    var counter = 0
    items.forEachIndexed { index, asset ->
        if (LearnSectionRules.isNumbered(index, asset)) counter++
        numbers[index] = counter
    }
    // Keys are recorded in the order the items are emitted, as the screen's own items are.
    lazyListKeys.addAll(items.map { it.id })
    val element = TopicElementItem(
        items, numbers, chapter, state, assetsViewState, assetsCompletionStateMap, learnActions, items.lastIndex
    )
    items(
        count = items.size,
        key = TopicElementKey(TopicElementIdKey, items),
        contentType = TopicElementContentType(items),
    ) { index -> element(this, index) }

    if (isShowExamPrep) {
        keyedItem("learn_footer", lazyListKeys) { LearnScreenFooterItem(learnActions, state)(this) }
    }
    if (topicPosition >= 0) {
        keyedItem("learn_navigation", lazyListKeys) {
            LearnScreenNavigationItem(state, learnActions, topicPosition, 0, topics.lastIndex)(this)
        }
    }
}

private fun LazyListScope.keyedItem(
    key: String,
    lazyListKeys: MutableList<String>,
    content: @Composable LazyItemScope.() -> Unit,
) {
    lazyListKeys.add(key)
    item(key = key, content = content)
}
