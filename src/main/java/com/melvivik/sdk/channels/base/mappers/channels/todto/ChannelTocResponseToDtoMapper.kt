/*
 * Builds a table-of-contents DTO whose mapped details must be non-null; chapters lose null entries
 * and default, like the PDF URL map, to empty.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.mappers.channels.execIfAllNonNull
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTocDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelTocResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTocResponseToDtoMapper : Mapper<ChannelTocResponse?, ChannelTocDto?> {

    override fun map(from: ChannelTocResponse?): ChannelTocDto? {
        return from?.run {
            // This local shadows the response's details property, so the non-null check and the
            // DTO both use the mapped value rather than the raw response.
            val details = ChannelTocDetailsResponseToDtoMapper.map(details)
            execIfAllNonNull(*arrayOf(details)) {
                ChannelTocDto(
                    details = details!!,
                    chapters = chapters?.let { ChannelTocChapterResponseToDtoMapper.map(it) }?.filterNotNull()
                        ?: listOf(),
                    chapterPdfUrls = chapterPdfUrls ?: mapOf()
                )
            }
        }
    }
}
