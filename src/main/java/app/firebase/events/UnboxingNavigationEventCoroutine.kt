/*
 * Logs an "unboxing_navigation" event, like the plain unboxing event but with the action built
 * from a separate title and the label passed on unchanged. Timestamps come from the tracker, and
 * orientation and split ratio are added only when a context exists. Exceptions are caught and
 * logged.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.appContext
import app.firebase.events.AnalyticsTracker.splitScreenRatio
import app.firebase.events.AnalyticsTracker.instance
import app.firebase.events.AnalyticsTracker.logEvent
import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import timber.log.Timber

fun sendTelemetryUnBoxingNavigationEvent(
    unboxingTitle: String,
    label: String
) {
    try {
        Bundle().apply {
            putString("event_category", "Unboxing")
            // With title "Setup" and label "Next", the action is "Navigate Unboxing - Setup" and
            // the label is "Next".
            putString("event_action", "Navigate Unboxing - " + unboxingTitle)
            putString("event_label", label)
            instance.addTimestampsOf(bundle = this)
            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
            logEvent("unboxing_navigation", bundle = this)
        }
    } catch (exe: Exception) {
        Timber.tag("TET#unBoxingNavEvent").d(exe)
    }
}
