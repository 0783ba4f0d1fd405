/*
 * Builds a MyCourseAssetDto from an AssetResponse, copying most fields as they are. Type, content
 * type and asset type are each converted by their own mapper, and the thumbnail depends on the
 * asset type.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MyCourseAssetDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetTypeResponse
import com.melvivik.sdk.channels.base.network.models.channels.mycourse.AssetResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper
import com.melvivik.sdk.channels.base.utils.url.YoutubeUrlUtils

internal object MyCourseResponseToDto : Mapper<AssetResponse, MyCourseAssetDto> {

    override fun map(from: AssetResponse): MyCourseAssetDto {
        return with(from) {
            MyCourseAssetDto(
                assetId = assetId,
                type = MyCourseAssetTypeResponseToDtoMapper.map(type),
                assetDuration = assetDuration,
                topicDuration = topicDuration,
                thumbUrl = if (from.assetType == ChannelAssetTypeResponse.YOUTUBE) {
                    YoutubeUrlUtils.getThumbUrl(assetUrl.orEmpty())
                } else {
                    thumbUrl
                },
                assetTitle = assetTitle,
                assetContentType = ChannelContentTypeResponseToDtoMapper.map(assetContentType),
                topicId = topicId,
                topicTitle = topicTitle,
                chapterTitle = chapterTitle,
                assetType = ChannelAssetTypeResponseToDtoMapper.map(assetType),
                assetCompleted = assetCompleted ?: false,
                assetUrl = assetUrl,
                assetSeoUrl = assetSeoUrl,
                numOfAssets = numOfAssets,
                progress = progress
            )
        }
    }
}
