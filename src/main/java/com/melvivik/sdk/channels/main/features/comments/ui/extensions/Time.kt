/*
 * Turns a UTC timestamp string into a short relative-age phrase such as "5 minutes ago" by parsing
 * it with a fixed pattern, measuring it against the current clock and picking the first matching
 * bucket.
 */
package com.melvivik.sdk.channels.main.features.comments.ui.extensions

import android.util.Log

import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * Expects a UTC timestamp in the form yyyy-MM-dd'T'HH:mm:app.choice2.SSS'Z'; returns an empty string if it cannot be parsed.
 */

fun String.getAgoTime(): String {
    val pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    // The Z in the pattern is a quoted literal, so no zone is parsed; withZone supplies UTC so
    // Instant.from can resolve the parsed fields to an instant.
    val formatter = DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.of("UTC"))
    return try {
        val date = Instant.from(formatter.parse(this))
        val duration = Duration.between(date, Instant.now())
        // Branches are tried in order and every unit is truncated, so 59.9 minutes still reads 59
        // minutes; a timestamp in the future gives a negative duration and so reads "now".
        when {
            duration.toMinutes() < 1 -> "now"
            duration.toMinutes() < 60 -> if (duration.toMinutes() == 1L) "1 minute ago" else "${duration.toMinutes()} minutes ago"
            duration.toHours() < 24 -> if (duration.toHours() == 1L) "1 hour ago" else "${duration.toHours()} hours ago"
            duration.toDays() < 30 -> if (duration.toDays() == 1L) "1 day ago" else "${duration.toDays()} days ago"
            duration.toDays() < 365 -> {
                // Months and years use fixed 30- and 365-day lengths: 90 days gives "3 months ago"
                // and 400 days gives "1 year ago".
                val months = duration.toDays() / 30
                if (months <= 1L) "1 month ago" else "$months months ago"
            }
            else -> {
                val years = duration.toDays() / 365
                if (years <= 1L) "1 year ago" else "$years years ago"
            }
        }
    } catch (e: Exception) {
        // Only parse failures are turned into an empty string; any other exception is rethrown to
        // the caller.
        when (e) {
            is DateTimeParseException -> {
                Log.i("Can't parse date: $this", e.message ?: "")
                ""
            }
            else -> throw e
        }
    }
}
