/*
 * Runs a book search check against the repository and turns any thrown failure into null, so
 * callers only check for null.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.base.models.channels.dto.SearchByBook
import com.melvivik.sdk.channels.base.repositories.channels.StartStudiesRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchByBookUseCase internal constructor(
    private val repository: StartStudiesRepository
) {

    suspend operator fun  invoke(
        channelId : String, bookId : String, chapterName : String, subChapterName : String
    ): SearchByBook? =
        withContext(Dispatchers.IO) {
            runCatching {
            repository
                .searchByBookCheck(channelId,bookId,chapterName,subChapterName)
        }.getOrNull()
        }
}
