/*
 * Converts a nullable creator network response into a creator DTO, giving null when the response
 * itself is null and copying thumb unchanged.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.mappers.channels.execIfAllNonNull
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelCreatorDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelCreatorResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelCreatorsResponseToDtoMapper : Mapper<ChannelCreatorResponse?, ChannelCreatorDto?> {

    override fun map(from: ChannelCreatorResponse?): ChannelCreatorDto? {
        return from?.run {
            // The id and name go through execIfAllNonNull before this block force-unwraps both of
            // them.
            execIfAllNonNull(id, name) {
                ChannelCreatorDto(
                    id = id!!,
                    name = name!!,
                    thumb = thumb
                )
            }
        }
    }
}
