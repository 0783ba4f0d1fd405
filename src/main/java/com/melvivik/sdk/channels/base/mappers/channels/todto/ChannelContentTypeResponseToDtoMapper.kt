/*
 * Translates the network content type enum into the DTO content type constant of the same name,
 * and returns null for a null input and for any value without a matching branch.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetContentTypeDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelContentTypeResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelContentTypeResponseToDtoMapper :
    Mapper<ChannelContentTypeResponse?, ChannelAssetContentTypeDto?> {

    /**
     * A null result is acceptable to ChannelAssetResponseToDtoMapper, which stores it as the
     * asset's contentType instead of dropping the asset.
     */
    override fun map(from: ChannelContentTypeResponse?) =
        when (from) {
            ChannelContentTypeResponse.CONCEPT -> ChannelAssetContentTypeDto.CONCEPT
            ChannelContentTypeResponse.EXAMPLE -> ChannelAssetContentTypeDto.EXAMPLE
            ChannelContentTypeResponse.PRACTICE -> ChannelAssetContentTypeDto.PRACTICE
            ChannelContentTypeResponse.SOLUTION -> ChannelAssetContentTypeDto.SOLUTION
            ChannelContentTypeResponse.INTRO -> ChannelAssetContentTypeDto.INTRO
            else -> null
        }
}
