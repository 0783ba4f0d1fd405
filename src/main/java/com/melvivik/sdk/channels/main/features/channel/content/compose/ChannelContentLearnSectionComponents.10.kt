package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.annotation.SuppressLint
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.compositionLocalOf
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.main.features.asset.audio.player.ExoPlayerPearsonAudioPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

// ─────────────────────────────────────────────────────────────
//  CompositionLocals
// ─────────────────────────────────────────────────────────────

val LocalProviderOfVideoPlayer =
    compositionLocalOf<BasePearsonVideoPlayer<VideoPlayerVideoParams>> {
        // Throws at first read when no CompositionLocalProvider supplies a video player, because
        // there is no usable default player.
        error("No video player provided")
    }

/**
 * compositionLocalOf tracks reads, so when a new player is provided only the composables that read
 * it recompose.
 */
val LocalProviderOfAudioPlayer =
    compositionLocalOf<ExoPlayerPearsonAudioPlayer> {
        // Throws at first read when no audio player is provided.
        error("No audio player provided")
    }

// ─────────────────────────────────────────────────────────────
//  List Element Builders
//
//  Builds the lazy-list content for the topic assets of the
//  current chapter. Each time the returned block runs, the
//  asset ids are appended to listKeys.
// ─────────────────────────────────────────────────────────────

@SuppressLint("OpaqueUnitKey")
fun generateChannelLearnSectionTopicElements(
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
