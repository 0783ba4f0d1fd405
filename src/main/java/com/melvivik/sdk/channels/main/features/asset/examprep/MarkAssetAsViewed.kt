/*
 * Marks an asset as viewed through the repository, using the state's channelId, tocId and
 * chapterId and the topic id from init params.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed.AssetViewedRequestDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

internal suspend fun markAssetAsViewed(
    currentState: ExamPrepPracticeAssetState.PracticeAssetState,
    viewModel: ExamPrepPracticeAssetViewModel,
    assetId: String
) {
    // Only EXPLORE and PRACTICE channels map to a request type, and PRACTICE is sent as EXAM_PREP.
    // Any other channel type returns without calling the repository.
    val type = when (currentState.activeChannelType) {
        ChannelType.EXPLORE -> AssetViewedRequestDto.TYPE.EXPLORE
        ChannelType.PRACTICE -> AssetViewedRequestDto.TYPE.EXAM_PREP
        else -> return
    }
    viewModel.repository.setViewed(
        currentState.channelId,
        currentState.tocId,
        currentState.chapterId,
        viewModel.initParams.topic.id,
        assetId,
        type
    )
}
