/*
 * Logs a "launchstudy" event in the "Study" category. Any caller-supplied extras are merged into
 * the bundle as strings before the time and orientation fields are added. Exceptions are caught
 * and debug-logged.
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

internal fun FirebaseEventTracker.sendTelemetryStudyEvent(eventParameterLabel: String, extraBundle: Bundle?) {
    try {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        val timestamp = (calendar.time).toIsoString()
        val timeInMilliseconds = System.currentTimeMillis().toString()

        val bundle = Bundle()
        bundle.putString("event_category", "Study")
        bundle.putString("event_action", eventParameterLabel)
        // Extras are copied after category and action, so an extra keyed "event_category" or
        // "event_action" replaces them. The time and orientation keys written later win over
        // extras with the same names.
        extraBundle?.let { extras->
            for (key in extras.keySet()) {
                val value = extras.get(key)
                // Every value is sent as text, and a null value becomes the string "null".
                val valueString = value.toString()
                bundle.putString(key, valueString)
            }
        }
        bundle.putString("transaction_local_dt", timestamp)
        bundle.putString("timestamp", timeInMilliseconds)
        appContext?.let {
            bundle.putString("device_orientation", it.getOrientationName())
            bundle.putString("split_screen_ratio", splitScreenRatio)
        }

        instance.logEvent("launchstudy", bundle)
    } catch (e: Exception) {
        AppLogger.tag("TET#DashboardNavig").d(e)
    }
}
