/*
 * Turns a globals DTO into its model object; the creators list is the only field carried over.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelGlobalsDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelGlobals
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelGlobalsDtoToPojoMapper :
    Mapper<ChannelGlobalsDto, ChannelGlobals> {

    override fun map(from: ChannelGlobalsDto): ChannelGlobals {
        // The creators conversion is handed to ChannelCreatorsDtoToPojoMapper, so any rule about
        // creators lives there and not here.
        val creators = ChannelCreatorsDtoToPojoMapper.map(from.creators)
        return ChannelGlobals(creators)
    }
}
