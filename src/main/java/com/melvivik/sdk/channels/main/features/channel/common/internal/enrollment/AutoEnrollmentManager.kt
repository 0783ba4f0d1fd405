/*
 * Declares suspend operations that fetch or compute auto-enrollment info for a channel, and read
 * or set a per-channel flag recording whether that info was already shown.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData

internal interface AutoEnrollmentManager {
    suspend fun getAutoEnrollment(channelId: String): AutoEnrollmentInfo?

    suspend fun checkAutoEnrollment(
        channelId: String,
        enrollmentData: EnrollmentData?,
    ): AutoEnrollmentInfo?

    suspend fun isAutoEnrollmentShown(channelId: String): Boolean

    suspend fun setAutoEnrollmentShown(channelId: String, value: Boolean)
}
