/*
 * Sends a "dashboardnavtitlesevent" bundle for a bookshelf sort. It shares the search event's
 * category and event name but uses the action "Sort Bookshelf" and has no term or count. It sends
 * on every call, whatever the label, and catches and logs any exception.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.appContext
import app.firebase.events.AnalyticsTracker.splitScreenRatio
import app.firebase.events.AnalyticsTracker.logEvent
import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.toIsoString
import java.util.Calendar
import java.util.TimeZone
import timber.log.Timber

fun sendTelemetryBookshelfSortEvent(
    label: String
) {
    try {
        // The ISO date is taken from a GMT calendar and the timestamp from epoch milliseconds,
        // each read once per call.
        val transactionLocalDt = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time.toIsoString()
        val timeStamp = System.currentTimeMillis().toString()
        Bundle().apply {
            putString("event_category", "Dashboard Navigation - Integrated Titles")
            putString("event_action", "Sort Bookshelf")
            putString("event_label", label)
            putString("transaction_local_dt", transactionLocalDt)
            putString("timestamp", timeStamp)
            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
            logEvent("dashboardnavtitlesevent", bundle = this)
        }
    } catch (exe: Exception) {
        // This tag is the same one the search event uses, so failures from both events show up
        // under a single tag.
        Timber.tag("BookshelfSearchEvent").d(exe)
    }
}
