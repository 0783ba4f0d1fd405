/*
 * Groups the scheduled reminders that belong to one course id.
 */
package com.dratetia.aqua.notification.model

data class ScheduledNotificatonModel(
    val courseID: String,
    val scheduledNotificationDetails: List<ScheduledNotification>
)
