/*
 * Works out auto-enrollment for a channel on the IO dispatcher and keeps all of its state in the
 * enrollment repository. checkAutoEnrollment enrolls the user with the first suggested book and
 * then stores the resulting info and an applied flag. Once that flag is stored, later calls return
 * the stored info instead of enrolling again. getAutoEnrollment reads the stored info and returns
 * null when the shown flag is set or the user is anonymous. Setting the shown flag suppresses the
 * info in both read paths.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase

import kotlinx.coroutines.withContext

internal class AutoEnrollmentManagerImpl(
    private val postEnrollmentDataUseCase: PostEnrollmentDataUseCase,
    private val enrollmentRepository: EnrollmentRepository,
    private val coroutineDispatchersProvider: CoroutineDispatchersProvider,
    private val isUserAnonymousUseCase: IsUserAnonymousUseCase,
) : AutoEnrollmentManager {

    override suspend fun getAutoEnrollment(channelId: String): AutoEnrollmentInfo? {
        return withContext(coroutineDispatchersProvider.io) {
            when {
                // The shown check runs first, so the anonymous check is skipped for channels
                // already shown.
                isAutoEnrollmentShown(channelId) -> null
                isUserAnonymousUseCase() -> null
                else -> enrollmentRepository.getAutoEnrollmentInfo(channelId)
            }
        }
    }

    override suspend fun checkAutoEnrollment(
        channelId: String,
        enrollmentData: EnrollmentData?,
    ): AutoEnrollmentInfo? {
        return withContext(coroutineDispatchersProvider.io) {
            // A null flag from the repository counts as not shown.
            val isAutoEnrollmentShown = enrollmentRepository.isAutoEnrollmentShown(channelId) == true
            when {
                // Once applied, nothing is posted again, and the stored info is returned only
                // until it is marked shown.
                enrollmentRepository.isAutoEnrollmentApplied(channelId) == true -> {
                    if (isAutoEnrollmentShown) {
                        null
                    } else {
                        enrollmentRepository.getAutoEnrollmentInfo(channelId)
                    }
                }
                else -> {
                    // Only the first suggested book is used; null enrollment data or an empty list
                    // yields null here and so no enrollment.
                    val matched = enrollmentData?.suggestedBooks?.firstOrNull()
                    // No auto enrollment when the selected textbook is already among the suggested books
                    val isTextbookSuggested = enrollmentData?.suggestedBooks?.any {
                        it.details.isbn == enrollmentData.textbookISBN
                    } == true
                    // Example: suggested ISBNs [A, B] with textbookISBN B gives true, so the
                    // result is null and nothing is posted.
                    if (matched == null || isTextbookSuggested) {
                        null
                    } else {
                        // enrollmentData is non-null here, because matched could only be found
                        // through it.
                        val enrollmentResponse = postEnrollmentDataUseCase(
                            channelId,
                            enrollmentData.school,
                            ChannelTextBook(isbn = matched.details.isbn),
                            enrollmentData.course,
                            enrollmentData.section,
                        )
                        // A null response or tocId still stores the info, with an empty tocId, and
                        // sets the applied flag.
                        val tocId = enrollmentResponse?.tocId.orEmpty()
                        val autoEnrollmentInfo = AutoEnrollmentInfo(
                            matched,
                            true,
                            tocId = tocId,
                        )
                        // The info is saved before the applied flag, so the applied branch always
                        // has info to read. The result is read back from the repository rather
                        // than using the local object.
                        enrollmentRepository.saveAutoEnrollmentInfo(channelId, autoEnrollmentInfo)
                        enrollmentRepository.saveAutoEnrollmentApplied(channelId, true)
                        enrollmentRepository.getAutoEnrollmentInfo(channelId)
                    }
                }
            }
        }
    }

    override suspend fun isAutoEnrollmentShown(channelId: String): Boolean {
        return withContext(coroutineDispatchersProvider.io) {
            enrollmentRepository.isAutoEnrollmentShown(channelId) == true
        }
    }

    override suspend fun setAutoEnrollmentShown(channelId: String, value: Boolean) {
        return withContext(coroutineDispatchersProvider.io) {
            enrollmentRepository.saveAutoEnrollmentShown(channelId, value)
        }
    }
}
