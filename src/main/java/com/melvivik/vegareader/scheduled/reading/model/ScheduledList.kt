/*
 * Holds one scheduled entry. equals and hashCode use only scheduledReadingId, so entries sharing
 * that id count as duplicates whatever their dates.
 */
package com.melvivik.vegareader.scheduled.reading.model

data class ScheduledList(
    var id: Int,
    var reminderDate: Long,
    var dueDate: Long,
    var content: String,
    var scheduledReadingId: String
) {
    override fun equals(other: Any?): Boolean {
        return scheduledReadingId == (other as ScheduledList).scheduledReadingId
    }

    override fun hashCode(): Int {
        return scheduledReadingId.hashCode()
    }
}
