/*
 * Maps an explore section DTO to its model, putting an empty string in place of a null id, passing
 * the title through unchanged and converting the sections with ChannelContentBatchDtoToPojoMapper.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelExploreSectionDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExploreSection
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTopicExploreSectionDtoToPojoMapper : Mapper<ChannelExploreSectionDto, ChannelExploreSection> {
    override fun map(from: ChannelExploreSectionDto) = ChannelExploreSection(
        id = from.id ?: "",
        title = from.title,
        sections = ChannelContentBatchDtoToPojoMapper.map(from.sections)
    )
}
