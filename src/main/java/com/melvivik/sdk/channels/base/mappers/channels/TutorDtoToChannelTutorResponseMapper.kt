/*
 * Stateless singleton mapper that turns a TutorDto into a ChannelTutorResponse, carrying over only
 * the name and the image.
 */
package com.melvivik.sdk.channels.base.mappers.channels

import com.melvivik.sdk.channels.base.network.models.channels.channel.ChannelTutorResponse
import com.melvivik.sdk.channels.base.network.models.tutor.TutorDto
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object TutorDtoToChannelTutorResponseMapper : Mapper<TutorDto, ChannelTutorResponse> {

    /**
     * id is always an empty string, and type, position, bio and seoUrl are always null; image
     * becomes thumb.
     */
    override fun map(from: TutorDto): ChannelTutorResponse =
        ChannelTutorResponse(
            id = "",
            name = from.name,
            type = null,
            thumb = from.image,
            position = null,
            bio = null,
            seoUrl = null,
        )

}
