/*
 * Groups ScheduledList entries under a course. Equality and hash use only courseId, so two models
 * for one course match even when their lists differ.
 */
package com.melvivik.vegareader.scheduled.reading.model

data class ScheduledNotificationModel(
    var courseId: String,
    var scheduledNotificationDetails: MutableList<ScheduledList>
) {
    override fun equals(other: Any?): Boolean {
        return courseId==(other as ScheduledNotificationModel).courseId
    }

    override fun hashCode(): Int {
        return courseId.hashCode()
    }
}
