/*
 * Converts the channel type response enum to the DTO enum, with explicit branches for GUIDED,
 * EXPLORE and HYBRID.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTypeDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelTypeResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTypeResponseToDtoMapper : Mapper<ChannelTypeResponse?, ChannelTypeDto?> {

    override fun map(from: ChannelTypeResponse?): ChannelTypeDto? {
        // Null input, or any other constant, yields null, so callers must handle a missing type.
        return when (from) {
            ChannelTypeResponse.GUIDED -> ChannelTypeDto.GUIDED
            ChannelTypeResponse.EXPLORE -> ChannelTypeDto.EXPLORE
            ChannelTypeResponse.HYBRID -> ChannelTypeDto.HYBRID
            else -> null
        }
    }
}
