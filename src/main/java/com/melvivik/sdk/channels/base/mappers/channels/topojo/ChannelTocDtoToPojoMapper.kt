/*
 * Maps a table-of-contents DTO to its model, taking the id and title from the nested details,
 * converting chapters through ChannelTocChapterDtoToPojoMapper and converting the PDF URL entries
 * with toMap.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTocDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTocDtoToPojoMapper : Mapper<ChannelTocDto, ChannelToc> {
    override fun map(from: ChannelTocDto) = ChannelToc(
        id = from.details.id,
        title = from.details.title,
        chapters = ChannelTocChapterDtoToPojoMapper.map(from.chapters),
        chapterPdfUrls = from.chapterPdfUrls.toMap()
    )
}
