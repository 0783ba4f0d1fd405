/*
 * Maps an explore section response to its DTO, or to null for a null response; title defaults to
 * empty and sections come from ChannelContentBatchResponseToDtoMapper.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelExploreSectionDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelExploreSectionResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTopicExploreSectionResponseToDtoMapper :
    Mapper<ChannelExploreSectionResponse?, ChannelExploreSectionDto?> {

    override fun map(from: ChannelExploreSectionResponse?): ChannelExploreSectionDto? {
        return from?.run {
            // Null results from the batch mapper are dropped, so sections holds only mapped items.
            ChannelExploreSectionDto(
                id = id,
                title = title.orEmpty(),
                sections = ChannelContentBatchResponseToDtoMapper.map(sections).filterNotNull()
            )
        }
    }
}
