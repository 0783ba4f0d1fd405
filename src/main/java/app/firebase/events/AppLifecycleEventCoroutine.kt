/*
 * Builds one "apptraceevent" analytics bundle for an application lifecycle event and passes it to
 * the shared tracker's logEvent. The action comes from the event label. Orientation and split
 * ratio are added only when the tracker holds a context. Any exception is caught and logged at
 * debug level.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.appContext
import app.firebase.events.AnalyticsTracker.splitScreenRatio
import app.firebase.events.AnalyticsTracker.instance
import app.firebase.events.AnalyticsTracker.logEvent
import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import timber.log.Timber

fun sendTelemetryAppLifeCyclesEvents(
    event: AnalyticsEvent,
    killTimestamp: Long
) {
    try {
        Bundle().apply {
            putString("event_category", "Application")
            putString("event_action", event.label)
            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
            // A killTimestamp of 0 selects addTimestampsOf; any other value, such as 1700, is
            // handed to addKillTimestamps instead.
            if (killTimestamp == 0L) {
                instance.addTimestampsOf(bundle = this)
            } else {
                instance.addKillTimestamps(this, killTimestamp)
            }
            instance.addUserIdTypeOf(bundle = this)
            logEvent("apptraceevent", bundle = this)
        }
    } catch (exe: Exception){
        Timber.tag("TET#APPTraceEvent").d(exe)
    }
}
