/*
 * Routes one enrollment event to the caller's callbacks. A successful update or a failure
 * dismisses with no data and an empty title. A close dismisses with the event's data, a cancel
 * calls onCancel, and any other event is ignored.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData

public fun handleEnrollmentEvent(
    event: EnrollmentEvent,
    onDismiss: (EnrollmentData?, String) -> Unit,
    onEnrollmentSubmitted: () -> Unit,
    onCancel: (EnrollmentData?, String) -> Unit // Pass the cancel callback as a parameter

) {
    when (event) {
        is EnrollmentEvent.EnrollmentUpdateSuccess -> {
            // On success, dismissal is requested before onEnrollmentSubmitted runs.
            onDismiss(null, "")
            onEnrollmentSubmitted()
        }

        is EnrollmentEvent.EnrollmentUpdateFail -> {
            onDismiss(null, "")
        }
        is EnrollmentEvent.CloseEnrollment -> {
            // A null textbookTitle is passed on as an empty string, both here and for cancel.
            onDismiss(event.enrollmentData, event.textbookTitle ?: "")

        }
        is EnrollmentEvent.EnrollmentCancel -> {
            onCancel(event.enrollmentData, event.textbookTitle ?: "")
        }

        else -> Unit
    }
}
