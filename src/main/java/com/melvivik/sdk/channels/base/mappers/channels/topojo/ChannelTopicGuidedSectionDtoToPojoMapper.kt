/*
 * Converts a guided-section DTO to its model, copying creator id and estimated time unchanged.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelGuidedSectionDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelGuidedSection
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelTopicGuidedSectionDtoToPojoMapper : Mapper<ChannelGuidedSectionDto, ChannelGuidedSection> {
    override fun map(from: ChannelGuidedSectionDto): ChannelGuidedSection {
        // A null asset list becomes empty, and repeated assets are dropped keeping the first
        // occurrence, so [a, b, a] becomes [a, b].
        return ChannelGuidedSection(
                creatorId = from.creatorId,
                assets = from.assets?.distinct().orEmpty(),
                estimatedTime = from.estimatedTime
        )
    }
}
