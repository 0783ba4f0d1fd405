/*
 * Enrollment flow events: close and cancel carry the enrollment data and a nullable textbook
 * title, while update success and failure carry nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData

sealed interface EnrollmentEvent {
    data class CloseEnrollment(val enrollmentData: EnrollmentData, val textbookTitle : String?) : EnrollmentEvent
    data class EnrollmentCancel(val enrollmentData: EnrollmentData, val textbookTitle : String?) : EnrollmentEvent
    object EnrollmentUpdateSuccess : EnrollmentEvent
    object EnrollmentUpdateFail : EnrollmentEvent
}
