/*
 * Maps a nullable topic reference response to a DTO holding only its id; a null response gives
 * null, and id is passed to execIfAllNonNull before the block asserts it with id!!.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.mappers.channels.execIfAllNonNull
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTopicReferenceDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelTopicReferenceResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTocTopicReferenceDtoMapper :
    Mapper<ChannelTopicReferenceResponse?, ChannelTopicReferenceDto?> {

    override fun map(from: ChannelTopicReferenceResponse?): ChannelTopicReferenceDto? {
        return from?.run {
            execIfAllNonNull(*arrayOf(id)) {
                ChannelTopicReferenceDto(id = id!!)
            }
        }
    }
}
