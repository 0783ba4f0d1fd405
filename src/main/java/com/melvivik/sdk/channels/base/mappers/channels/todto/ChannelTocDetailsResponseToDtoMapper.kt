/*
 * Converts a nullable table-of-contents details response into its DTO; a null response yields
 * null, and id is the one field passed to execIfAllNonNull as required.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.mappers.channels.execIfAllNonNull
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTocDetailsDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelTocDetailsResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTocDetailsResponseToDtoMapper :
    Mapper<ChannelTocDetailsResponse?, ChannelTocDetailsDto?> {

    override fun map(from: ChannelTocDetailsResponse?): ChannelTocDetailsDto? {
        return from?.run {
            execIfAllNonNull(*arrayOf(id)) {
                // The id!! assertion relies on execIfAllNonNull running this block only when id is
                // non-null; title is copied unchanged.
                ChannelTocDetailsDto(
                    id = id!!,
                    title = title
                )
            }
        }
    }
}
