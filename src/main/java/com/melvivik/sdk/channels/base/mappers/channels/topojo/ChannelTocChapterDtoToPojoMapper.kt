/*
 * Maps one table-of-contents chapter DTO to its model, keeping the id, title and hidden flag and
 * reducing each topic reference to its id.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTocChapterDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTopicReferenceDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTocChapterDtoToPojoMapper : Mapper<ChannelTocChapterDto, ChannelTocChapter> {
    /**
     * The topic ids keep the order of from.topics.
     */
    override fun map(from: ChannelTocChapterDto) = ChannelTocChapter(
        id = from.id,
        title = from.title,
        topicLinks = from.topics.map(ChannelTopicReferenceDto::id),
        isHidden = from.isHidden
    )
}
