/*
 * Assembles a topic DTO from its response, mapping explore and guided section lists through their
 * own mappers, dropping null entries, and leaving a missing list null rather than empty.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTopicDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelTopicResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTopicResponseToDtoMapper : Mapper<ChannelTopicResponse?, ChannelTopicDto?> {

    /**
     * isHidden is true only for this exact string: "true" matches, while "TRUE", "false" or null
     * all give false.
     */
    private const val CHANNEL_HIDDEN_TRUE_VALUE = "true"

    override fun map(from: ChannelTopicResponse?): ChannelTopicDto? {
        return from?.run {
            ChannelTopicDto(
                id = id,
                title = title,
                description = description,
                channels = channelSections?.let { ChannelTopicExploreSectionResponseToDtoMapper.map(it) }?.filterNotNull(),
                guided = guidedSections?.let { ChannelTopicGuidedSectionResponseToDtoMapper.map(it) }?.filterNotNull(),
                isHidden = isHidden == CHANNEL_HIDDEN_TRUE_VALUE
            )
        }
    }
}
