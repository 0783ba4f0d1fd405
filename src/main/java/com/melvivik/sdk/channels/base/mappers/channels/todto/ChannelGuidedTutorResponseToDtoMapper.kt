/*
 * Turns a guided tutor response into a DTO that is never null, filling each missing field with a
 * default value.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelGuidedTutorDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelGuidedTutorResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelGuidedTutorResponseToDtoMapper :
    Mapper<ChannelGuidedTutorResponse?, ChannelGuidedTutorDto > {

    override fun map(from: ChannelGuidedTutorResponse?): ChannelGuidedTutorDto {
        // A null response still yields a DTO, with every string field set to "" and both active
        // and default set to false.
        return ChannelGuidedTutorDto (
            id = from?.id ?: "",
            name = from?.name ?: "",
            seoUrl = from?.seoUrl ?: "",
            thumb = from?.thumb ?: "",
            active = from?.active ?: false,
            default = from?.default ?: false
        )
    }
}
