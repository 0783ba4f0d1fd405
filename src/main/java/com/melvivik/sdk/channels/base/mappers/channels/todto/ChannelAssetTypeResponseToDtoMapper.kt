/*
 * Translates the network asset type enum into the matching DTO enum constant of the same name, and
 * returns null for a null input and for any value without a matching branch.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetTypeDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetTypeResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelAssetTypeResponseToDtoMapper :
    Mapper<ChannelAssetTypeResponse?, ChannelAssetTypeDto?> {

    /**
     * The when is used as an expression without a return type, so the inferred result is the
     * nullable ChannelAssetTypeDto that the else branch requires.
     */
    override fun map(from: ChannelAssetTypeResponse?) =
        when (from) {
            ChannelAssetTypeResponse.MULTIPLE_CHOICE -> ChannelAssetTypeDto.MULTIPLE_CHOICE
            ChannelAssetTypeResponse.PEARSON_VIDEOS -> ChannelAssetTypeDto.PEARSON_VIDEOS
            ChannelAssetTypeResponse.YOUTUBE -> ChannelAssetTypeDto.YOUTUBE
            ChannelAssetTypeResponse.BOCLIPS -> ChannelAssetTypeDto.BOCLIPS
            ChannelAssetTypeResponse.VIDEO_STREAM -> ChannelAssetTypeDto.VIDEO_STREAM
            ChannelAssetTypeResponse.TEXT_BLOCK -> ChannelAssetTypeDto.TEXT_BLOCK
            ChannelAssetTypeResponse.IMAGE -> ChannelAssetTypeDto.IMAGE
            ChannelAssetTypeResponse.SIMPLE_QUESTIONS -> ChannelAssetTypeDto.SIMPLE_QUESTIONS
            ChannelAssetTypeResponse.AUDIO -> ChannelAssetTypeDto.AUDIO
            ChannelAssetTypeResponse.CONCEPT -> ChannelAssetTypeDto.CONCEPT
            else -> null
        }
}
