/*
 * Translates each asset content type DTO constant to the model constant of the same name, one to
 * one, with no fallback value.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetContentTypeDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelContentTypeDtoToPojoMapper : Mapper<ChannelAssetContentTypeDto, ChannelAssetContentType> {

    override fun map(from: ChannelAssetContentTypeDto): ChannelAssetContentType {
        // The when has no else branch, so it must stay exhaustive: a constant added to
        // ChannelAssetContentTypeDto without a branch here stops compilation rather than being
        // mapped silently.
        return when (from) {
            ChannelAssetContentTypeDto.CONCEPT -> ChannelAssetContentType.CONCEPT
            ChannelAssetContentTypeDto.EXAMPLE -> ChannelAssetContentType.EXAMPLE
            ChannelAssetContentTypeDto.PRACTICE -> ChannelAssetContentType.PRACTICE
            ChannelAssetContentTypeDto.SOLUTION -> ChannelAssetContentType.SOLUTION
            ChannelAssetContentTypeDto.INTRO -> ChannelAssetContentType.INTRO
        }
    }
}
