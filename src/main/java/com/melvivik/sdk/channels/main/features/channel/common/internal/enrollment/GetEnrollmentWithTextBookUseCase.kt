/*
 * Builds a channel's enrollment record paired with its textbook. It loads the channel's textbooks,
 * reads the locally stored enrollment data, picks the textbook whose ISBN matches, and maps both
 * into one model.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.mappers.channels.topojo.EnrollmentDataResponseWithTextBookToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentDataWithTextBook
import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository

internal class GetEnrollmentWithTextBookUseCase(
    private val getTextBookByIsbnUseCase: GetTextBookByIsbnUseCase,
    private val getChannelTextBooksUseCase: GetChannelTextBooksUseCase,
    private val repository: EnrollmentRepository
) {
    suspend operator fun invoke(channelId: String): EnrollmentDataWithTextBook? {
        val textBooks = getChannelTextBooksUseCase.invoke(channelId)
        // Returns null when no enrollment is stored for the channel. The textbook list has already
        // been fetched by this point either way.
        val response = repository.getLocaleEnrollmentData(channelId) ?: return null
        // A null ISBN from the response is passed as an empty string.
        val textbook = getTextBookByIsbnUseCase.invoke(response.textbookISBN.orEmpty(), textBooks)

        // The textbook can be null when no ISBN matched, and the mapper receives it as is.
        return EnrollmentDataResponseWithTextBookToPojoMapper.map(response, textbook)
    }
}
