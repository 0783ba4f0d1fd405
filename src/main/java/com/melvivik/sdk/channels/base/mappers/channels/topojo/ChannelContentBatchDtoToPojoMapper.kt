/*
 * Converts a content batch DTO into its ChannelContentBatch model. It keeps the id, turns the
 * assets into a List and hands the content type to ChannelTopicContentTypeDtoToPojoMapper.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelContentBatchDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelContentBatchDtoToPojoMapper: Mapper<ChannelContentBatchDto, ChannelContentBatch> {
    override fun map(from: ChannelContentBatchDto): ChannelContentBatch {
        return ChannelContentBatch(
            id = from.id,
            assets = from.assets.toList(),
            type = ChannelTopicContentTypeDtoToPojoMapper.map(from.type)
        )
    }
}
