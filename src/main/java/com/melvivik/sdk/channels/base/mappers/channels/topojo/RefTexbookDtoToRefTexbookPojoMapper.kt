/*
 * Maps a list of reference-textbook DTOs to RefTexbook models, keeping order and copying textbook
 * id, problem number and chapter id.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.RefTexbookDto
import com.melvivik.sdk.channels.base.models.channels.pojo.RefTexbook
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object RefTexbookDtoToRefTexbookPojoMapper : Mapper<List<RefTexbookDto>, List<RefTexbook>> {
    override fun map(from: List<RefTexbookDto>): List<RefTexbook> {
        // An empty input gives an empty list; each element yields exactly one result.
        return from.map { refTextbookDto ->
            RefTexbook(
                textbookId = refTextbookDto.textbookId,
                problemNumber = refTextbookDto.problemNumber,
                chapterId = refTextbookDto.chapterId
            )
        }
    }
}
