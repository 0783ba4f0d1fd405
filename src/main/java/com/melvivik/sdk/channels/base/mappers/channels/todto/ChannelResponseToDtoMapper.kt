/*
 * Assembles a channel DTO from a channel response by handing each section to its own mapper:
 * details, assets, topics, tocs, globals and textbooks. The id comes from the details' channelId,
 * so a response without details or without a channelId gets an empty id.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelResponseToDtoMapper : Mapper<ChannelResponse, ChannelDto> {

    override fun map(from: ChannelResponse): ChannelDto {
        return ChannelDto(//todo handle case with null channelId
            id = from.details?.channelId ?: "",
            details = ChannelDetailsResponseToDtoMapper
                .map(from.details),
            assets = ChannelAssetResponseToDtoMapper
                .mapNullableToNonNull(from.assets),
            topics = ChannelTopicResponseToDtoMapper
                .mapNullableToNonNull(from.topics),
            tocs = ChannelTocResponseToDtoMapper
                .mapNullableToNonNull(from.tocs),
            globals = from.globals?.let {
                // Globals stay null when the response has none, and are otherwise converted by the
                // globals mapper.
                ChannelGlobalsResponseToDtoMapper.map(it)
            },
            textBooks = ChannelTextBookToDtoMapper
                .mapNullableToNonNull(from.textBooks)
        )
    }
}
