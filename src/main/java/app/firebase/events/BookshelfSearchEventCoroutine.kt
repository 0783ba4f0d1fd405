/*
 * Sends one "dashboardnavtitlesevent" analytics bundle for a bookshelf search, carrying the term,
 * the label and the result count. Two time fields are read just before the bundle is built.
 * Orientation and split ratio are added only when the tracker has a context. Failures are caught
 * and logged at debug level.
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

fun sendTelemetryBookshelfSearchEvent(
    searchValue: String,
    label: String,
    searchResultsCount: Int
) {
    try {
        // Empty or whitespace-only terms send nothing; "  " is skipped, while " a " is logged as
        // given, untrimmed.
        if (searchValue.isNotBlank()) {
            // The date comes from a calendar set to GMT, so it does not follow the device's local
            // zone.
            val transactionLocalDt = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time.toIsoString()
            val timeStamp = System.currentTimeMillis().toString()
            Bundle().apply {
                putString("event_category", "Dashboard Navigation - Integrated Titles")
                putString("event_action", "Search Bookshelf")
                putString("event_label", label)
                putString("search_term", searchValue)
                // The count is stored as a string, so zero results becomes "0" rather than being
                // left out.
                putString("event_value", searchResultsCount.toString())
                putString("event_type", "search")
                putString("transaction_local_dt", transactionLocalDt)
                putString("timestamp", timeStamp)
                appContext?.let {  context ->
                    putString("device_orientation", context.getOrientationName())
                    putString("split_screen_ratio", splitScreenRatio)
                }
                logEvent("dashboardnavtitlesevent", bundle = this)
            }
        }
    } catch (exe: Exception) {
        Timber.tag("BookshelfSearchEvent").d(exe)
    }
}
