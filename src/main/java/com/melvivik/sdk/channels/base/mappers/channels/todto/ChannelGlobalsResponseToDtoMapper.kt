/*
 * Builds a globals DTO from a nullable globals response by converting its creators with the
 * creator mapper; a null response gives null.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelCreatorDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelGlobalsDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelGlobalsResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelGlobalsResponseToDtoMapper :
    Mapper<ChannelGlobalsResponse?, ChannelGlobalsDto?> {


    override fun map(from: ChannelGlobalsResponse?): ChannelGlobalsDto? {
        return from?.let {
            // If the mapped creators are not a Map, the safe cast yields null and creators falls
            // back to an empty map.
            ChannelGlobalsDto(creators = ChannelCreatorsResponseToDtoMapper
                .mapNullableToNonNull(it.creators) as? Map<String, ChannelCreatorDto> ?: emptyMap())
        }
    }
}
