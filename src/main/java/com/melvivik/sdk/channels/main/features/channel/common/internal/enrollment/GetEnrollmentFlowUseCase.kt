/*
 * Builds a flow of enrollment data joined with its textbook for one channel. The channel's
 * textbooks are fetched once, before the flow is returned, and that same list is used for every
 * emission and every collector.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.mappers.channels.topojo.EnrollmentDataResponseWithTextBookToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentDataWithTextBook
import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart

internal class GetEnrollmentFlowUseCase(
    private val getTextBookByIsbnUseCase: GetTextBookByIsbnUseCase,
    private val getChannelTextBooksUseCase: GetChannelTextBooksUseCase,
    private val repository: EnrollmentRepository,
) {

    suspend operator fun invoke(channelId: String): Flow<EnrollmentDataWithTextBook> {
        val textBooksDeferred = getChannelTextBooksUseCase(
            channelId = channelId
        )
        return repository.getEnrollmentFlow()
            .onStart {
                // Runs on each collection before upstream values arrive, so this call is made
                // again for every collector.
                repository.getLocaleEnrollmentData(
                    channelId = channelId
                )
            }
            .distinctUntilChanged()
            .mapNotNull {
                // Null enrollment values yield null and are dropped by mapNotNull; a missing ISBN
                // is passed as an empty string.
                it?.run {
                    getTextBookByIsbnUseCase(
                        textbookISBN.orEmpty(),
                        textBooksDeferred
                    ).let { textBook ->
                        EnrollmentDataResponseWithTextBookToPojoMapper.map(
                            this,
                            textBook
                        )
                    }
                }
            }
    }
}
