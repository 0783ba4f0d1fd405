/*
 * Translates the topic content type DTO enum to the model enum constant of the same name.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTopicContentTypeDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopicContentType
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTopicContentTypeDtoToPojoMapper : Mapper<ChannelTopicContentTypeDto, ChannelTopicContentType> {
    /**
     * The when has no else branch, so adding a new DTO constant stops compilation here until that
     * constant gets a mapping.
     */
    override fun map(from: ChannelTopicContentTypeDto) = when (from) {
        ChannelTopicContentTypeDto.CONCEPT_VIDEOS -> ChannelTopicContentType.CONCEPT_VIDEOS
        ChannelTopicContentTypeDto.INLINE_PRACTICE -> ChannelTopicContentType.INLINE_PRACTICE
    }
}
