/*
 * Converts a list of textbook DTOs into textbook models field by field, keeping order and size, so
 * an empty input gives an empty list.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTextBookDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTextBookDtoToChannelTextBookPojoMapper : Mapper<List<ChannelTextBookDto>, List<ChannelTextBook>> {
    override fun map(from: List<ChannelTextBookDto>): List<ChannelTextBook> = from.map {
        // Each field is copied under the same name with no defaults or conversion, so a field
        // added to both types is not carried over unless it is added here.
        ChannelTextBook(
            id = it.id,
            tocId = it.tocId,
            title = it.title,
            seoUrl = it.seoUrl,
            author = it.author,
            edition = it.edition,
            publisher = it.publisher,
            ordinalizedEdition = it.ordinalizedEdition,
            description = it.description,
            thumb = it.thumb,
            isbn = it.isbn
        )
    }
}
