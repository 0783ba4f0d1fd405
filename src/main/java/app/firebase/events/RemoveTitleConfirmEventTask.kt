/*
 * Logs a "dashboardnavigation" event for a confirmed title removal. It carries fixed category and
 * action strings, the caller's label, an ISO formatted time and an epoch millisecond time, and
 * orientation data when the shared context is set. Exceptions are caught and debug-logged.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.appContext
import app.firebase.events.AnalyticsTracker.splitScreenRatio
import app.firebase.events.AnalyticsTracker.instance
import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.toIsoString
import logging.AppLogger
import java.util.Calendar
import java.util.TimeZone

// Reports the confirmation of a title removal
internal fun FirebaseEventTracker.sendTelemetryRemoveTitleConfirmationEvent(eventParameterLabel: String) {
    try {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        val timestamp = (calendar.time).toIsoString()
        val timeInMilliseconds = System.currentTimeMillis().toString()

        val bundle = Bundle()
        // The title menu option event uses the same event name, so these category and action
        // values are what tell the two apart.
        bundle.putString("event_category", "Dashboard Navigation")
        bundle.putString("event_action", "Confirm Title Removal")
        bundle.putString("event_label", eventParameterLabel)
        bundle.putString("transaction_local_dt", timestamp)
        bundle.putString("timestamp", timeInMilliseconds)
        appContext?.let {
            bundle.putString("device_orientation", it.getOrientationName())
            bundle.putString("split_screen_ratio", splitScreenRatio)
        }

        instance.logEvent("dashboardnavigation", bundle)
    } catch (e: Exception) {
        AppLogger.tag("ConfirmRemoveTitleEvent").d(e)
    }
}
