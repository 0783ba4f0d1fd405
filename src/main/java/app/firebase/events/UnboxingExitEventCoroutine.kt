/*
 * Logs an "unboxing_exit" event carrying only the category, tracker timestamps and, when a context
 * exists, orientation and split ratio. It takes no arguments, and exceptions are caught and logged
 * at debug level.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.appContext
import app.firebase.events.AnalyticsTracker.splitScreenRatio
import app.firebase.events.AnalyticsTracker.instance
import app.firebase.events.AnalyticsTracker.logEvent
import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import timber.log.Timber

fun sendTelemetryUnBoxingExitEvent(
) {
    try {
        Bundle().apply {
            // No action or label is set, so only the event name separates this exit from the other
            // unboxing events.
            putString("event_category", "Unboxing")
            instance.addTimestampsOf(bundle = this)
            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
            logEvent("unboxing_exit", bundle = this)
        }
    } catch (exe: Exception) {
        Timber.tag("TET#unBoxingExitEvent").d(exe)
    }
}
