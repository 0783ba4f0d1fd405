/*
 * Copies every field of a tutor response into a ChannelTutor without changing any value.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo.channel

import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelTutor
import com.melvivik.sdk.channels.base.network.models.channels.channel.ChannelTutorResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelTutorResponseToPojoMapper : Mapper<ChannelTutorResponse, ChannelTutor> {

    override fun map(from: ChannelTutorResponse): ChannelTutor =
        from.run {
            // The arguments are positional, so their order must match the ChannelTutor
            // constructor; reordering either side puts values in the wrong fields, with no compile
            // error where the types match.
            ChannelTutor(
                id,
                name,
                type,
                thumb,
                position,
                bio,
                seoUrl
            )
        }
}
