/*
 * Turns UTC timestamp strings in one fixed millisecond pattern into display text: a relative span
 * such as "5 minutes ago", a month-and-day label, and a flag telling whether an edit is recent.
 * The relative and edited checks parse with ThreeTen, while the pretty label parses with
 * SimpleDateFormat. The trailing 'Z' in the pattern is matched as literal text, so each path
 * attaches UTC itself rather than reading it from the string.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions

import android.text.format.DateUtils
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.temporal.ChronoUnit

private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
/**
 * Edits within this many hours still count as recent; the comparison is inclusive.
 */
private const val EDITED_TIME = 48 //hours
private const val DATE_MONTH = "MMM dd"

fun String.getRelativeTime(): String {
    val formatter = DateTimeFormatterBuilder()
        .appendPattern(DATE_FORMAT)
        .toFormatter()

    return try {
        // The parsed local time is pinned to UTC before it is compared with now, and the span is
        // rounded to whole minutes at the finest.
        DateUtils.getRelativeTimeSpanString(
            LocalDateTime.parse(this, formatter).toInstant(ZoneOffset.UTC).toEpochMilli(),
            ZonedDateTime.now().toInstant().toEpochMilli(),
            1000 * 60
        ).toString()
    } catch (e: Exception) {
        // Only parse failures are swallowed, logged and turned into an empty string; any other
        // exception is rethrown.
        when (e) {
            is DateTimeParseException -> {
                Log.i("Can't parse date: $this", e.message.orEmpty())
                ""
            }
            else -> throw e
        }
    }
}

fun String.isEdited(creationTime: String): Boolean {
    val edited = LocalDateTime.parse(this, DateTimeFormatterBuilder()
        .appendPattern(DATE_FORMAT)
        .toFormatter()
    )
    val created = LocalDateTime.parse(creationTime, DateTimeFormatterBuilder()
        .appendPattern(DATE_FORMAT)
        .toFormatter())
    // Identical creation and edit times mean the text was never edited.
    return if (created.isEqual(edited)) {
        false
    } else {
        // until truncates to whole hours, so an edit 48h59m ago gives 48 and is still true, while
        // one 49h ago gives false.
        edited.until(LocalDateTime.now(ZoneOffset.UTC), ChronoUnit.HOURS) <= EDITED_TIME
    }
}

private fun getDate(fromPattern: String, timeStamp: String?): Date? {
    return try {
        SimpleDateFormat(fromPattern, Locale.getDefault()).run {
            timeZone = TimeZone.getTimeZone("UTC")
            // The pattern is parsed in UTC; any Throwable from parsing becomes null.
            parse(timeStamp)
        }
    } catch (_: Throwable) { null }
}

fun String.prettyDateFormat(fromPattern: String = DATE_FORMAT, toFormat: String = DATE_MONTH): String {
    val date = getDate(fromPattern, this) ?: return ""
    return SimpleDateFormat(toFormat, Locale.getDefault()).run {
        // The label is formatted in the device zone, so it can differ from the UTC day; for
        // example, 23:30 UTC shows as the next day at UTC+2.
        timeZone = TimeZone.getDefault()
        format(date)
    }
}
