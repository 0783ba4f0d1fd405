/*
 * Logs a "dashboardnavigation" event under the "Bottom Sheet" category for a title menu choice,
 * with the chosen option as the label. It adds the same ISO and epoch millisecond times and, when
 * the shared context exists, orientation and split screen ratio. Exceptions are caught and
 * debug-logged.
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

// Reports the option chosen from a title's bottom sheet menu
fun FirebaseEventTracker.sendTelemetrySelectTitleMenuOptionEvent(eventParameterLabel: String) {
    try {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        val timestamp = (calendar.time).toIsoString()
        // Epoch milliseconds written as a decimal string, sent alongside the formatted time.
        val timeInMilliseconds = System.currentTimeMillis().toString()

        val bundle = Bundle()
        bundle.putString("event_category", "Bottom Sheet")
        bundle.putString("event_action", "Select Title Menu Option")
        bundle.putString("event_label", eventParameterLabel)
        bundle.putString("transaction_local_dt", timestamp)
        bundle.putString("timestamp", timeInMilliseconds)
        // Without a context, both orientation keys are left out.
        appContext?.let {
            bundle.putString("device_orientation", it.getOrientationName())
            bundle.putString("split_screen_ratio", splitScreenRatio)
        }

        instance.logEvent("dashboardnavigation", bundle)
    } catch (e: Exception) {
        AppLogger.tag("SelectTitleMenuOptEvent").d(e)
    }
}
