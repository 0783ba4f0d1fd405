/*
 * Converts a list of textbook-reference responses into DTOs, copying textbook id, problem number
 * and chapter id.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.RefTexbookDto
import com.melvivik.sdk.channels.base.network.models.channels.RefTexbookResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object RefTexbookResponseToDtoMapper : Mapper<List<RefTexbookResponse>?, List<RefTexbookDto>?> {

    override fun map(from: List<RefTexbookResponse>?): List<RefTexbookDto>? {
        // A null list gives null, not an empty list, and an empty list gives an empty list.
        return from?.map {
            RefTexbookDto(
                textbookId = it.textbookId,
                problemNumber = it.problemNumber,
                chapterId = it.chapterId
            )
        }
    }
}
