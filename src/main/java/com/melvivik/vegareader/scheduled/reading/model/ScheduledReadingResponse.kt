/*
 * Pairs a ScheduledItem, null by default, with a success flag that starts false.
 */
package com.melvivik.vegareader.scheduled.reading.model

class ScheduledReadingResponse {
    var scheduledItem: ScheduledItem? = null
    var isSuccessful: Boolean = false
}
