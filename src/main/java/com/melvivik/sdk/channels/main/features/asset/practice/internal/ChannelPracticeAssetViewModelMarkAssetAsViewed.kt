package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed.AssetViewedRequestDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

/**
 * Mark the asset with the given id as viewed, using the channel, toc and chapter of the given state.
 */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun ChannelPracticeAssetViewModel.markAssetAsViewed(
    currentState: ChannelPracticeAssetState.PracticeAssetShownState,
    assetId: String
) {
    // Only explore and practice channels map to a viewed-request type. Any other channel type
    // returns early, so no request is sent.
    val type = when (currentState.activeChannelType) {
        ChannelType.EXPLORE -> AssetViewedRequestDto.TYPE.EXPLORE
        ChannelType.PRACTICE -> AssetViewedRequestDto.TYPE.EXAM_PREP

        // in other cases, we should do nothing.
        else -> return
    }

    // The topic id comes from initParams, while the channel, toc and chapter ids come from the
    // given state.
    repository.setViewed(
        currentState.channelId,
        currentState.tocId,
        currentState.chapterId,
        initParams.topic.id,
        assetId,
        type
    )
}
