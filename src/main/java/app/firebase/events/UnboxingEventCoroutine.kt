/*
 * Logs an "Unboxing" event whose action prefixes the label with "Navigate Unboxing - " and whose
 * label is that same string. It adds tracker timestamps and, when a context exists, orientation
 * and split ratio. Errors are caught and logged.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.appContext
import app.firebase.events.AnalyticsTracker.splitScreenRatio
import app.firebase.events.AnalyticsTracker.instance
import app.firebase.events.AnalyticsTracker.logEvent
import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import timber.log.Timber

fun sendTelemetryUnBoxingEvent(
    label: String
) {
    try {
        Bundle().apply {
            putString("event_category", "Unboxing")
            // For label "Step 2" the action becomes "Navigate Unboxing - Step 2".
            putString("event_action", "Navigate Unboxing - " + label)
            putString("event_label", label)
            instance.addTimestampsOf(bundle = this)
            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
            logEvent("Unboxing", bundle = this)
        }
    } catch (exe: Exception) {
        Timber.tag("TET#unBoxingEvent").d(exe)
    }
}
