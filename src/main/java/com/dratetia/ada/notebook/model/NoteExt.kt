/*
 * Adds note helpers: an emptiness test whose rule depends on whether the title is editable, and
 * date formatting that shows only a time for notes from today.
 */
package com.dratetia.ada.notebook.model

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * For an editable title, the note is empty when the title is missing or "untitled" in any case and
 * the text is empty. Otherwise an empty highlight list still counts as content.
 */
fun Note.isEmpty(): Boolean {
    var isEmpty = false
    if (titleEditable == true) {
        if ((title.isNullOrEmpty() || title.equals(
                "Untitled",
                true
            )) && note.isNullOrEmpty()
        ) {
            isEmpty = true
        }
    } else {
        if (note.isNullOrEmpty() && highlightContent == null) {
            isEmpty = true
        }
    }
    return isEmpty
}

fun formatDate(iDate: Long, format: String, locale: Locale = Locale.getDefault()): String {
    val simpleDateFormat = SimpleDateFormat(format, locale)
    return simpleDateFormat.format(iDate)
}

fun formatDateForNotes(date: Long): String {
    // Notes from today show an uppercased hour and minute with AM or PM; older notes show the
    // month, day and year.
    return when (DateUtils.isToday(date)) {
        true -> {
            formatDate(date, "hh:mm aa").uppercase(Locale.getDefault())
        }
        false -> {
            formatDate(date, "MMM dd, yyyy")
        }
    }
}
