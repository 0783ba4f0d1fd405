/*
 * Posts a proposed enrollment only when it differs from the one stored locally for the channel,
 * returning true if it posted and false if it did not. The comparison and the post both run on the
 * IO dispatcher. Because the post happens only in the differs branch, an unchanged enrollment is
 * not sent again.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import kotlinx.coroutines.withContext

class CheckEnrollmentOnDismissUseCase(
    private val postEnrollmentDataUseCase: PostEnrollmentDataUseCase,
    private val getLocalEnrollmentUseCase: GetLocalEnrollmentUseCase,
    private val coroutineDispatchersProvider: CoroutineDispatchersProvider
) {
    private suspend fun areEnrollmentsTheSame(channelId: String, newEnrollment: EnrollmentData): Boolean {
        val localEnrollment = getLocalEnrollmentUseCase(channelId)
        // This is the same four-field match as the button-state check, so a change to the rule
        // must be made in both places.
        return localEnrollment?.school?.id == newEnrollment.school?.id &&
                localEnrollment?.section?.id == newEnrollment.section?.id &&
                localEnrollment?.course?.code == newEnrollment.course?.code &&
                localEnrollment?.textbookISBN == newEnrollment.textbookISBN
    }

    /**
     * The arguments come enrollment first and channel id second, the reverse of the button-state
     * check.
     */
    suspend operator fun invoke(newEnrollment: EnrollmentData, channelId: String): Boolean = withContext(coroutineDispatchersProvider.io) {
        if (!areEnrollmentsTheSame(channelId, newEnrollment)) {
            // Only the ISBN is carried into the textbook object handed to the post.
            val textBook = ChannelTextBook(isbn = newEnrollment.textbookISBN)
            postEnrollmentDataUseCase(channelId, newEnrollment.school, textBook, newEnrollment.course, newEnrollment.section)
            // Any exception from the post propagates, because nothing here catches it.
            return@withContext true
        }
        else {
            return@withContext false
        }
    }
}
