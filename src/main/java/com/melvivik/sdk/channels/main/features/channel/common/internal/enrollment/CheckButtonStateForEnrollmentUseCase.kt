/*
 * Reports whether a proposed enrollment differs from the one stored locally for a channel, doing
 * the lookup and comparison on the IO dispatcher.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import kotlinx.coroutines.withContext

class CheckButtonStateForEnrollmentUseCase(
    private val getLocalEnrollmentUseCase: GetLocalEnrollmentUseCase,
    private val coroutineDispatchersProvider: CoroutineDispatchersProvider
) {
    private suspend fun areEnrollmentsTheSame(channelId: String, newEnrollment: EnrollmentData): Boolean {
        val localEnrollment = getLocalEnrollmentUseCase(channelId)
        // Two enrollments match only when school id, section id, course code and textbook ISBN are
        // all equal; a null local enrollment turns every left side into null, so it matches only a
        // new enrollment whose four values are all null.
        return localEnrollment?.school?.id == newEnrollment.school?.id &&
                localEnrollment?.section?.id == newEnrollment.section?.id &&
                localEnrollment?.course?.code == newEnrollment.course?.code &&
                localEnrollment?.textbookISBN == newEnrollment.textbookISBN
    }

    /**
     * True means something differs; for example, the same school and section with a different ISBN
     * gives true.
     */
    suspend operator fun invoke(channelId: String, newEnrollment: EnrollmentData): Boolean = withContext(coroutineDispatchersProvider.io) {
        return@withContext !areEnrollmentsTheSame(channelId, newEnrollment)
    }
}
