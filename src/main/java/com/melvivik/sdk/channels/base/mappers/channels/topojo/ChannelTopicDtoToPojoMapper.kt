/*
 * Maps a topic DTO to its model and hands the optional explore and guided sections to their own
 * mappers.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTopicDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTopicDtoToPojoMapper : Mapper<ChannelTopicDto, ChannelTopic> {
    /**
     * A null id or title becomes an empty string, and an absent channels or guided section stays
     * null instead of being mapped.
     */
    override fun map(from: ChannelTopicDto) = ChannelTopic(
        id = from.id ?: "",
        title = from.title ?: "",
        description = from.description,
        channels = from.channels?.let(ChannelTopicExploreSectionDtoToPojoMapper::map),
        guided = from.guided?.let(ChannelTopicGuidedSectionDtoToPojoMapper::map),
        isHidden = from.isHidden
    )
}
