/*
 * Translates the topic content type enum from the network model to the DTO enum, one constant per
 * branch.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTopicContentTypeDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelTopicContentTypeResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTopicContentTypeResponseToDtoMapper :
    Mapper<ChannelTopicContentTypeResponse?, ChannelTopicContentTypeDto?> {

    override fun map(from: ChannelTopicContentTypeResponse?): ChannelTopicContentTypeDto? {
        // A null input, and any response constant without its own branch here, falls to else and
        // maps to null instead of throwing.
        return when (from) {
            ChannelTopicContentTypeResponse.CONCEPT_VIDEOS -> ChannelTopicContentTypeDto.CONCEPT_VIDEOS
            ChannelTopicContentTypeResponse.INLINE_PRACTICE -> ChannelTopicContentTypeDto.INLINE_PRACTICE
            else -> null
        }
    }
}
