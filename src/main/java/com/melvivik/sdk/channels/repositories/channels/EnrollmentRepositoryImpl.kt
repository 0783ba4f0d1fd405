/*
 * Serves a channel's enrollment data from a remote source and keeps a local copy, falling back to
 * that copy when the remote source fails. Reads go remote-first and save what comes back, while
 * posts write the same values locally whether the remote call succeeds or fails. The outcome of
 * the last post is stored as a per-channel enrollment status flag. The auto-enrollment info and
 * its "shown" and "applied" flags are read and written only through the local data source.
 */
package com.melvivik.sdk.channels.repositories.channels

import android.content.ContentValues
import android.util.Log
import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentCourseResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataRequestDto
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSchoolResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSectionResponse
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import kotlinx.coroutines.flow.Flow

internal class EnrollmentRepositoryImpl(
    private val localDataSource: ChannelsLocalDataSource,
    private val remoteDataSource: PearsonChannelsRemoteDataSource,
    private val errorHandler: ErrorHandler
) : EnrollmentRepository {

    // Falls back to the locally stored data when loading from remote fails.
    override suspend fun getEnrollmentData(channelId: String) =
        errorHandler.handleError {
            try {
                return@handleError remoteDataSource.getEnrollmentData(channelId).also {
                    // The save runs inside `also`, so if it throws, the whole call falls into the
                    // catch and returns the locally stored data instead of the fresh remote
                    // result.
                    localDataSource.saveEnrollmentData(channelId, it)
                }
            } catch (t: Throwable) {
                Log.e(ContentValues.TAG, "Error loading EnrollmentData from remote: ${t.message}", t)
                // The fallback goes through getLocaleEnrollmentData, which wraps its read in its
                // own handleError.
                return@handleError getLocaleEnrollmentData(channelId)
            }
        }

    /**
     * Returns true only when the remote post, the local save and the status write all finish
     * without throwing. A failure at any of these steps is caught and leads to false.
     */
    override suspend fun postEnrollmentData(
        channelId: String,
        school: EnrollmentSchoolResponse?,
        course: EnrollmentCourseResponse?,
        section: EnrollmentSectionResponse?,
        textISBN: String?
    ): Boolean {
        try {
            remoteDataSource.postEnrollmentData(
                channelId,
                EnrollmentDataRequestDto(
                    0,
                    false,
                    school,
                    course,
                    section,
                    textISBN
                )
            )

            // The local copy is built from the same arguments as the request, including the same
            // leading 0 and false, so later local reads match what was posted.
            localDataSource.saveEnrollmentData(
                channelId,
                EnrollmentDataResponse(
                    0,
                    false,
                    school = school,
                    course = course,
                    section = section,
                    textbookISBN = textISBN
                )
            )
            // The status flag is written last, so it turns true only after the remote post and
            // local save have both succeeded.
            localDataSource.saveEnrollmentStatus(channelId, true)
            return true
        } catch (t: Throwable) {
            // On failure the status becomes false, but the chosen school, course, section and ISBN
            // are still saved locally. If one of these saves throws, the exception leaves the
            // method and no Boolean is returned.
            localDataSource.saveEnrollmentStatus(channelId, false)
            Log.e(ContentValues.TAG, "Error posting EnrollmentData from remote: ${t.message}", t)
            localDataSource.saveEnrollmentData(
                channelId,
                EnrollmentDataResponse(
                    0,
                    false,
                    school = school,
                    course = course,
                    section = section,
                    textbookISBN = textISBN
                )
            )
            return false
        }
    }

    /**
     * Only this read and getLocaleEnrollmentData go through errorHandler. The flag reads and
     * writes below call the local source directly.
     */
    override suspend fun getAutoEnrollmentInfo(channelId: String): AutoEnrollmentInfo? =
        errorHandler.handleError {
            return@handleError localDataSource.getAutoEnrollmentInfo(channelId)
        }

    override suspend fun isAutoEnrollmentShown(channelId: String): Boolean? =
        localDataSource.isAutoEnrollmentShown(channelId)

    override suspend fun saveAutoEnrollmentShown(channelId: String, value: Boolean) =
        localDataSource.saveAutoEnrollmentShown(channelId, value)

    /**
     * Within this class, the stored status is written only by postEnrollmentData, so it reflects
     * the result of the last post for the channel.
     */
    override suspend fun getEnrollmentStatus(channelId: String): Boolean =
        localDataSource.getEnrollmentStatus(channelId)

    override suspend fun isAutoEnrollmentApplied(channelId: String): Boolean? =
        localDataSource.isAutoEnrollmentApplied(channelId)

    override suspend fun saveAutoEnrollmentApplied(channelId: String, value: Boolean) =
        localDataSource.saveAutoEnrollmentApplied(channelId, value)

    override suspend fun getLocaleEnrollmentData(channelId: String) =
        errorHandler.handleError {
            return@handleError localDataSource.getEnrollmentData(channelId)
        }

    override suspend fun saveAutoEnrollmentInfo(
        channelId: String,
        autoEnrollmentInfo: AutoEnrollmentInfo
    ) {
        localDataSource.saveAutoEnrollmentInfo(channelId, autoEnrollmentInfo)
    }

    /**
     * Returns the local source's flow as is, without suspending and without touching the remote
     * source.
     */
    override fun getEnrollmentFlow(): Flow<EnrollmentDataResponse?> {
        return localDataSource.getEnrollmentFlow()
    }
}
