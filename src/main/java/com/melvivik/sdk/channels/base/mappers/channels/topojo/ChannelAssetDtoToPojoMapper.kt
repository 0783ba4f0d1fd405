/*
 * Converts a ChannelAssetDto into a ChannelAsset by translating its type, content type and
 * referenced textbooks into pojo forms and passing them, with the raw params and creator, to
 * ChannelAssetFactory, which picks the type-specific creator.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal class ChannelAssetDtoToPojoMapper(
    imageBlockUrlMapper: ImageBlockContentTypeUrlMapper?,
) : Mapper<ChannelAssetDto, ChannelAsset> {

    private val factory = ChannelAssetFactory(imageBlockUrlMapper)

    /**
     * A null content type or textbook list stays null instead of being mapped.
     */
    override fun map(from: ChannelAssetDto): ChannelAsset = with(from) {
        factory.createAsset(
            id = id,
            type = ChannelAssetTypeDtoToPojoMapper.map(type),
            params = params,
            contentType = contentType?.let { ChannelContentTypeDtoToPojoMapper.map(it) },
            refTextbooks = refTextbooks?.let { RefTexbookDtoToRefTexbookPojoMapper.map(it) },
            channelCreator = creator
        )
    }
}
