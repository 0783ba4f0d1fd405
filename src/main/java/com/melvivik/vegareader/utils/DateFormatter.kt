/*
 * Formats Date objects and epoch milliseconds as text using a pattern that the caller passes in.
 */
package com.melvivik.vegareader.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

object DateFormatter {
    private var datePattern: String = "MMMM d yyyy"

    /**
     * ISO 8601 date pattern.
     */
    var isoPattern: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        private set

    fun formatMillis(time: Long, ptn: String): String {
        val date = Date()
        date.time = time
        return format(date, ptn)
    }

    /**
     * Formats in the default locale and time zone, and returns an empty string for a null date.
     */
    fun format(date: Date?, ptn: String): String {
        val simpleDateFormat: DateFormat = SimpleDateFormat(ptn)
        return if (date == null) {
            ""
        } else {
            simpleDateFormat.format(date)
        }
    }
}
