/*
 * Converts a content batch response into a ChannelContentBatchDto, or into null. The batch type is
 * first mapped by the topic content type mapper. The id and assets are passed through unchanged,
 * and a null response gives null.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.mappers.channels.execIfAllNonNull
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelContentBatchDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTopicContentTypeDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelContentBatchResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelContentBatchResponseToDtoMapper :
    Mapper<ChannelContentBatchResponse?, ChannelContentBatchDto?> {

    override fun map(from: ChannelContentBatchResponse?): ChannelContentBatchDto? {
        return from?.let {
            // This type is the only value passed to execIfAllNonNull; id and assets are not
            // checked here.
            val typeDto: ChannelTopicContentTypeDto? = ChannelTopicContentTypeResponseToDtoMapper.map(from.type)
            // The block uses typeDto!!, so it must not run when the type mapper returned null.
            return execIfAllNonNull(typeDto) {
                ChannelContentBatchDto(
                    from.id,
                    from.assets,
                    typeDto!!
                )
            }
        }
    }
}
