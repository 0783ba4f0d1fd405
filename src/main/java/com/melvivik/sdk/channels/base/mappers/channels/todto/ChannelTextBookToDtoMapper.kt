/*
 * Flattens a textbook response's nested details into a single textbook DTO, reading every field
 * through the details object.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTextBookDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelTextBookResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelTextBookToDtoMapper : Mapper<ChannelTextBookResponse?, ChannelTextBookDto?> {
    override fun map(from: ChannelTextBookResponse?): ChannelTextBookDto? {
        // A null response or null details still yields a DTO rather than null. In that case id,
        // title and tocId fall back to "", the other detail fields stay null, and pearsonIds is
        // always an empty list.
        return ChannelTextBookDto(
            id = from?.details?.id ?: "",
            title = from?.details?.title ?: "",
            tocId = from?.details?.tocId ?: "",
            seoUrl = from?.details?.seoUrl,
            author = from?.details?.author,
            edition = from?.details?.edition,
            publisher = from?.details?.publisher,
            ordinalizedEdition = from?.details?.ordinalizedEdition,
            description = from?.details?.description,
            thumb = from?.details?.thumb,
            isbn = from?.details?.isbn,
            pearsonIds = emptyList()
        )
    }
}
