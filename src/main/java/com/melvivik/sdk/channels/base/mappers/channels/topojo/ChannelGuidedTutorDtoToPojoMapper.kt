/*
 * Copies a guided tutor DTO into its model object field by field, with no checks or defaults
 * added.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelGuidedTutorDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelGuidedTutor
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelGuidedTutorDtoToPojoMapper : Mapper<ChannelGuidedTutorDto, ChannelGuidedTutor> {

    override fun map(from: ChannelGuidedTutorDto): ChannelGuidedTutor {
        // Each value passes through unchanged, so nullability and content rules come from the DTO
        // and model types.
        return ChannelGuidedTutor(
            id = from.id,
            name = from.name,
            seoUrl = from.seoUrl,
            thumb = from.thumb,
            active = from.active,
            default = from.default
        )
    }
}
