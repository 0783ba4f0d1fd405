package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentCourseResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSchoolResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSectionResponse
import kotlinx.coroutines.flow.Flow

/**
 * Describes methods to manage auto enrollment and enrollment data
 */
interface EnrollmentRepository {

    /**
     * Elements are nullable, like the result of getEnrollmentData, which returns null on error.
     * Collectors must handle null emissions.
     */
    fun getEnrollmentFlow(): Flow<EnrollmentDataResponse?>

    /**
     * Method to get enrollment status for particular [channelId]
     */
    suspend fun getEnrollmentStatus(channelId: String): Boolean

    /**
     * Method to get [EnrollmentDataResponse] data by [channelId]
     *
     * @return [EnrollmentDataResponse] object or [null] value if error occurred
     */
    suspend fun getEnrollmentData(channelId: String): EnrollmentDataResponse?

    /**
     * Method to get locale [EnrollmentDataResponse] data by [channelId]
     *
     * @return [EnrollmentDataResponse] object or [null] value if error occurred
     */
    suspend fun getLocaleEnrollmentData(channelId: String): EnrollmentDataResponse?

    /**
     * Method to post information about enrolled course
     */
    suspend fun postEnrollmentData(
        channelId: String,
        school: EnrollmentSchoolResponse?,
        course: EnrollmentCourseResponse?,
        section: EnrollmentSectionResponse?,
        textISBN: String?
    ): Boolean

    /**
     * Method save information about user automatic enrolled channel
     */
    suspend fun saveAutoEnrollmentInfo(channelId: String, autoEnrollmentInfo: AutoEnrollmentInfo)

    /**
     * Method to get automatic enrollment information [AutoEnrollmentInfo]
     *
     * @return [AutoEnrollmentInfo] object
     */
    suspend fun getAutoEnrollmentInfo(channelId: String): AutoEnrollmentInfo?

    /**
     * Method to check auto enrollment auth flow currently should be show or not
     *
     * @return [Boolean] value, [true] return if user automatically enrolled
     */
    suspend fun isAutoEnrollmentApplied(channelId: String): Boolean?

    /**
     * Method to set auto enrollment auth flow should be shown
     *
     * [value] [Boolean] if [true], user should be automatically enrolled to channel
     */
    suspend fun saveAutoEnrollmentApplied(channelId: String, value: Boolean)

    /**
     * Method to check is auto enrollment UI shown once per user life
     *
     * @return [Boolean] value, [true] return if auto enrollment UI was shown on device
     */
    suspend fun isAutoEnrollmentShown(channelId: String): Boolean?

    /**
     * Method to set information about is first UI of auto enrollment was shown to the user
     *
     * [value] [Boolean] if [true], UI expecting to be shown once in a user life
     */
    suspend fun saveAutoEnrollmentShown(channelId: String, value: Boolean)
}
