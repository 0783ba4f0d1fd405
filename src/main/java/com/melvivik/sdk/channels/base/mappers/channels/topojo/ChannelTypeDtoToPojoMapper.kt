/*
 * Translates each channel-type DTO value into the model value of the same name.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTypeDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelTypeDtoToPojoMapper : Mapper<ChannelTypeDto, ChannelType> {
    override fun map(from: ChannelTypeDto): ChannelType {
        // With no else branch, the compiler requires this when to cover every ChannelTypeDto
        // value, so a new value needs a branch here.
        return when (from) {
            ChannelTypeDto.GUIDED -> ChannelType.GUIDED
            ChannelTypeDto.EXPLORE -> ChannelType.EXPLORE
            ChannelTypeDto.HYBRID -> ChannelType.HYBRID
        }
    }
}
