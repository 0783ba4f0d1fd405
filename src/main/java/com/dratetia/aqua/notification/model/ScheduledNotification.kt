/*
 * Holds one scheduled reading reminder: its id, reminder and due times, text and reading id.
 */
package com.dratetia.aqua.notification.model

data class ScheduledNotification(
    val id: Int,
    var reminderDate: Long,
    var dueDate: Long,
    var content: String,
    var scheduledReadingId: String
)
