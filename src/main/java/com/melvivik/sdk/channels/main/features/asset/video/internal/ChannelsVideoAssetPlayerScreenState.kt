/*
 * Models the video asset player screen as a closed set of states: one fieldless initializing
 * object and four data-class variants. The four variants share a sealed parent and repeat its nine
 * fields, so callers can read channel, chapter, toc, asset, player and related-list data from the
 * parent type without checking which variant they hold. The parent's helpers find the current
 * asset's position in relatedVideos and step forward or back through that list, wrapping at either
 * end.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams

internal sealed class ChannelsVideoAssetPlayerScreenState : BaseState {

    /**
     * Carries no fields, so code that needs asset or related-list data must first check that the
     * state is an AssetScreenWithPlayerState.
     */
    object AssetPlayerInitializingState : ChannelsVideoAssetPlayerScreenState()

    /**
     * The commentsId default of null applies only to this constructor; every variant declares
     * commentsId without a default, so callers must always pass it.
     */
    internal sealed class AssetScreenWithPlayerState(
        open val channelId: String,
        open val chapterId: String,
        open val tocId: String,
        open val assetState: ChannelVideoAssetScreenState<out ChannelVideoBasicAssetParams>,
        open val playerVideoParams: VideoPlayerVideoParams?,
        open val currentActiveRelatedType: RelatedAssetType,
        open val relatedVideos: List<ChannelAsset>,
        open val relatedPractices: List<ChannelAsset>,
        open val commentsId: String? = null
    ) : ChannelsVideoAssetPlayerScreenState() {

        /**
         * As data classes, the variants compare and copy by all nine fields. copy() keeps the same
         * variant, so moving to another variant means building a new instance.
         */
        data class AssetPreparingState(
            override val channelId: String,
            override val chapterId: String,
            override val tocId: String,
            override val assetState: ChannelVideoAssetScreenState<out ChannelVideoBasicAssetParams>,
            override val playerVideoParams: VideoPlayerVideoParams?,
            override val currentActiveRelatedType: RelatedAssetType,
            override val relatedVideos: List<ChannelAsset>,
            override val relatedPractices: List<ChannelAsset>,
            override val commentsId: String?
        ) : AssetScreenWithPlayerState(channelId, chapterId, tocId, assetState, playerVideoParams, currentActiveRelatedType, relatedVideos, relatedPractices, commentsId)

        data class AssetPlayingState(
            override val channelId: String,
            override val chapterId: String,
            override val tocId: String,
            override val assetState: ChannelVideoAssetScreenState<out ChannelVideoBasicAssetParams>,
            override val playerVideoParams: VideoPlayerVideoParams?,
            override val currentActiveRelatedType: RelatedAssetType,
            override val relatedVideos: List<ChannelAsset>,
            override val relatedPractices: List<ChannelAsset>,
            override val commentsId: String?
        ) : AssetScreenWithPlayerState(channelId, chapterId, tocId, assetState, playerVideoParams, currentActiveRelatedType, relatedVideos, relatedPractices, commentsId)

        data class AssetAnonymousPlayingState(
            override val channelId: String,
            override val chapterId: String,
            override val tocId: String,
            override val assetState: ChannelVideoAssetScreenState<out ChannelVideoBasicAssetParams>,
            override val playerVideoParams: VideoPlayerVideoParams?,
            override val currentActiveRelatedType: RelatedAssetType,
            override val relatedVideos: List<ChannelAsset>,
            override val relatedPractices: List<ChannelAsset>,
            override val commentsId: String?
        ) : AssetScreenWithPlayerState(channelId, chapterId, tocId, assetState, playerVideoParams, currentActiveRelatedType, relatedVideos, relatedPractices, commentsId)

        data class AssetRefusedPlayState(
            override val channelId: String,
            override val chapterId: String,
            override val tocId: String,
            override val assetState: ChannelVideoAssetScreenState<out ChannelVideoBasicAssetParams>,
            override val playerVideoParams: VideoPlayerVideoParams?,
            override val currentActiveRelatedType: RelatedAssetType,
            override val relatedVideos: List<ChannelAsset>,
            override val relatedPractices: List<ChannelAsset>,
            override val commentsId: String?
        ) : AssetScreenWithPlayerState(channelId, chapterId, tocId, assetState, playerVideoParams, currentActiveRelatedType, relatedVideos, relatedPractices, commentsId)

        /**
         * Matches by id and counts from one. For relatedVideos ids [a, b, c] and a current asset
         * with id b, indexOf gives 1 and the result is 2. If the id is absent the result is 0, and
         * with duplicate ids the first match wins.
         */
        val currentAssetDisplayableNumber get() = relatedVideos.map { it.id }.indexOf(assetState.data.id) + 1

        // Wraps an out-of-range index around the related videos list
        private fun getIndex(assetIndex: Int): Int {
            var index: Int = assetIndex
            // Wraps by only one step instead of using modulo. With size 3, an index of 5 becomes
            // 0, not 2, and any negative index becomes lastIndex. On an empty list, -1 is returned
            // unchanged, so the callers' lookups need a non-empty list.
            if (index < 0) {
                index = relatedVideos.lastIndex
            } else if (index >= relatedVideos.size) {
                index = 0
            }
            return index
        }

        fun getNextVideo(videoAsset: ChannelAsset): ChannelAsset {
            // indexOf compares whole ChannelAsset objects with equals. An asset that is not in the
            // list gives -1, so the next video is the first one.
            val currentIndex: Int = relatedVideos.indexOf(videoAsset)
            val nextIndex: Int = getIndex(currentIndex + 1)
            return relatedVideos[nextIndex]
        }

        fun getPreviousVideo(videoAsset: ChannelAsset): ChannelAsset {
            // An asset that is not in the list gives -1, then -2, which maps to the last video.
            val currentIndex: Int = relatedVideos.indexOf(videoAsset)
            val nextIndex: Int = getIndex(currentIndex - 1)
            return relatedVideos[nextIndex]
        }

        fun getVideoByDiff(videoAsset: ChannelAsset, diff: Int): ChannelAsset {
            // A large diff does not wrap modulo the size. With 4 videos, current index 2 and diff
            // 3, the target 5 becomes 0; with current index 1 and diff -3, the target -2 becomes
            // the last video.
            val currentIndex: Int = relatedVideos.indexOf(videoAsset)
            val nextIndex: Int = getIndex(currentIndex + diff)
            return relatedVideos[nextIndex]
        }
    }
}
