/*
 * Copies a creator DTO's id, name and thumb field for field into a ChannelCreator model, with no
 * conversion, validation or default values applied.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelCreatorDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelCreatorsDtoToPojoMapper: Mapper<ChannelCreatorDto, ChannelCreator> {
    override fun map(from: ChannelCreatorDto): ChannelCreator {
        return ChannelCreator(
            id = from.id,
            name = from.name,
            thumb = from.thumb
        )
    }
}
