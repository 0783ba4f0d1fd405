/*
 * Translates a ChannelAssetTypeDto into the app's ChannelAssetType, sending each of its ten
 * constants to the one with the same name, in the same way ChannelAssetRelatedResponseToPojoMapper
 * does for network responses.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetTypeDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelAssetTypeDtoToPojoMapper : Mapper<ChannelAssetTypeDto, ChannelAssetType> {

    override fun map(from: ChannelAssetTypeDto): ChannelAssetType = with(from) {
        // Because this when has no else, a constant added to ChannelAssetTypeDto breaks
        // compilation here until it gets a branch, so new asset types must be mapped in both enum
        // mappers.
        when (this) {
            ChannelAssetTypeDto.MULTIPLE_CHOICE -> ChannelAssetType.MULTIPLE_CHOICE
            ChannelAssetTypeDto.PEARSON_VIDEOS -> ChannelAssetType.PEARSON_VIDEOS
            ChannelAssetTypeDto.YOUTUBE -> ChannelAssetType.YOUTUBE
            ChannelAssetTypeDto.BOCLIPS -> ChannelAssetType.BOCLIPS
            ChannelAssetTypeDto.VIDEO_STREAM -> ChannelAssetType.VIDEO_STREAM
            ChannelAssetTypeDto.TEXT_BLOCK -> ChannelAssetType.TEXT_BLOCK
            ChannelAssetTypeDto.IMAGE -> ChannelAssetType.IMAGE
            ChannelAssetTypeDto.SIMPLE_QUESTIONS -> ChannelAssetType.SIMPLE_QUESTIONS
            ChannelAssetTypeDto.AUDIO -> ChannelAssetType.AUDIO
            ChannelAssetTypeDto.CONCEPT -> ChannelAssetType.CONCEPT
        }
    }
}
