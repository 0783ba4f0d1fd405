/*
 * Maps a table-of-contents chapter response to a chapter DTO, converting its topic references with
 * the topic reference mapper and turning the string hidden flag into a Boolean.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.mappers.channels.execIfAllNonNull
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTocChapterDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelTocChapterResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelTocChapterResponseToDtoMapper :
    Mapper<ChannelTocChapterResponse?, ChannelTocChapterDto?> {

    /**
     * Compared with ==, so only the exact lowercase string "true" marks a chapter hidden; "True",
     * "1" or null give false.
     */
    private const val CHAPTER_HIDDEN_TRUE_VALUE = "true"

    override fun map(from: ChannelTocChapterResponse?): ChannelTocChapterDto? {
        return from?.run {
            execIfAllNonNull(id, title) {
                ChannelTocChapterDto(
                    id = id!!,
                    title = title!!,
                    topics = topics
                        ?.let { ChannelTocTopicReferenceDtoMapper.map(it).filterNotNull() } ?: emptyList(),
                    isHidden = isHidden == CHAPTER_HIDDEN_TRUE_VALUE
                )
            }
        }
    }
}
