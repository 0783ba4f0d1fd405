/*
 * Builds a LazyListScope block that renders one chapter's topic assets as keyed lazy-list items.
 * For each asset it picks one of five views: an iframe view, an instruction block, an inline video
 * player, an inline audio player, or a plain list row. Before declaring any items, the block walks
 * the assets once. That pass records their ids in the caller's listKeys and fills a prefix-count
 * array that gives each numbered asset its ordinal. Each item then looks up its view state and
 * completion entry by asset id, and routes user events to the shared
 * ChannelContentLearnSectionActions along with the current chapter. Video and audio items read
 * their players from composition locals while the item composes.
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

// Part of ChannelContentLearnSectionComponents that is left out of the build: it reads a learn-state
// model (section items, load states, mentoring, render types) that this tree's state classes don't hold.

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
    // The returned lambda does no work until the lazy list invokes it with its scope. Everything
    // below, including appending to listKeys, happens on each such invocation and not when this
    // function is called. Nothing here clears listKeys, so a caller that wants only the current
    // ids must empty it before the block runs.
    return {
        // This is the index of the last asset that has params, or -1 when none do. Only the item
        // at this index is drawn without a bottom divider, so with -1 every item gets one. Assets
        // after it that lack params still show a divider.
        val lastParamsIndex = assets.indexOfLast { it.params != null }

        // Prefix-sum array for O(1) asset numbering.
        // numbering[i] = count of numbered assets before index i.
        val numbering = IntArray(assets.size + 1)
        // A single pass both records keys in list order and fills the prefix counts, before
        // itemsIndexed captures them. The same ids become item keys below, so they must be unique
        // within assets, because the lazy list rejects duplicate keys at runtime. Example: if
        // isNumbered gives true, false, true for three assets, numbering becomes 0, 1, 1, 2.
        assets.forEachIndexed { i, asset ->
            listKeys.add(asset.id)
            // numbering[i + 1] holds the count of numbered assets among indices 0..i, so the slot
            // after a numbered asset holds its 1-based rank. The extra leading slot keeps
            // numbering[0] at 0 and spares the first asset a special case. Asset lists of any
            // length, including empty, work because the array always has assets.size + 1 slots.
            numbering[i + 1] = numbering[i] + if (LearnSectionRules.isNumbered(i, asset)) 1 else 0
        }

        // ── Topic assets ─────────────────────────────────────────
        itemsIndexed(
            items = assets,
            key = { _, asset -> asset.id },
        ) { index, asset ->
            val viewState = assetsViewsState.stateById[asset.id] ?: AssetViewState.Default
            // The view state line above falls back to AssetViewState.Default when stateById has no
            // entry for this id. An asset counts as completed only when the map holds a non-null
            // value for its id. An id mapped to null is treated the same as a missing id.
            val isCompleted = assetsCompletionState[asset.id] != null
            // This compares against the last-with-params index computed above, not against the
            // list's final index. With assets whose params are A, B and null, only B loses its
            // divider, while the trailing null-params asset keeps one.
            val showBottomDivider = index != lastParamsIndex
            // This uses the same isNumbered check, with the same index, as the counting pass. As a
            // result, an asset gets a nonzero ordinal exactly when it was counted there. In the
            // earlier example, the third asset reads numbering[3] = 2 and the second asset gets 0.
            val ordinalNumber = if (LearnSectionRules.isNumbered(index, asset)) {
                // Reading index + 1 rather than index includes the asset itself in the count, so
                // ranks start at 1. In the example, the first asset reads numbering[1] = 1.
                numbering[index + 1]
            } else {
                // Unnumbered assets pass 0 as their number. Real ranks start at 1, so 0 never
                // collides with one.
                0
            }

            // The branch is chosen from both the item's position and the asset, not from the asset
            // alone. The index passed here must therefore be the same one used for numbering. Each
            // render type builds a different composable, but they all receive the same per-item
            // viewState, completion flag, divider flag and ordinal computed above.
            when (LearnSectionRules.effectiveType(index, asset)) {

                // Retry calls onClickRetryDataAnalyticsAssetOrIframeScreen with the current
                // chapter, this asset, and whatever value the iframe component passes back.
                // Whether a next-asset path exists is taken from currentChapter.hasNextAsset for
                // this item's index. Error dismissal and next-topic clicks go straight to the
                // matching actions without extra arguments.
                LearnSectionRules.RenderType.IFRAME -> ChannelAssetIframe(
                    asset = asset,
                    assetViewState = viewState,
                    showBottomDivider = showBottomDivider,
                    chapterHasNextAsset = currentChapter.hasNextAsset(index),
                    onClickRetry = { actions.onClickRetryDataAnalyticsAssetOrIframeScreen(currentChapter, asset, it) },
                    onClickToDismissAssetError = actions::onClickToDismissAssetError,
                    onClickNextTopic = actions::onClickNextTopic,
                )

                // The next-asset callback is wired to onClickNextTopic, and hasOnNextAssetClick is
                // fixed to true for every instruction item. The instruction uses the same divider
                // rule as other items but takes no view state, completion flag or number.
                LearnSectionRules.RenderType.INSTRUCTION -> ChannelAssetInstruction(
                    asset = asset,
                    showDivider = showBottomDivider,
                    hasOnNextAssetClick = true,
                    onClickNextAsset = actions::onClickNextTopic,
                )

                // checkNotNull throws IllegalStateException if an asset reaches the VIDEO branch
                // without params. The player is read from LocalProviderOfVideoPlayer.current while
                // this item composes. Bottom bar parameters are built per asset from the current
                // chapter. The embedded list row takes its bookmark state from the value the video
                // component passes to assetsListItem, shows the bookmark, and has no click or
                // bookmark-toggle handler. Finishing playback reports through
                // onFinishPlaybackForAsset with card = false.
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

                // This mirrors the VIDEO branch: the same checkNotNull rule on params, the same
                // embedded list row fed the bookmark value by the player component, and the same
                // finish callback with card = false. The only difference is that the player comes
                // from LocalProviderOfAudioPlayer.current.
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

                // Plain rows hide the bookmark, pass isBookmarked as null, and set both onClick
                // and onToggleIsBookmarked to null. Here the row carries only the view state,
                // completion flag, ordinal and divider settings, with horizontal padding and no
                // drag handle.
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
