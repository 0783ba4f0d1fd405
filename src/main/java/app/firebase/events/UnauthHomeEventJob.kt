/*
 * Logs an "unauthhomeevent" with a default category unless the extras bring one, the event's label
 * as action, and every extra as text. It also adds orientation data when an app context exists,
 * plus the tracker's timestamp and user-id fields.
 */
package app.firebase.events

import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import logging.AppLogger

class UnauthHomeEventJob internal constructor(
    private val extras: Bundle?, private val event: AnalyticsEvent
) {

    fun send() {
        try {
            val bundle = Bundle()
            // Null extras count as having no category, so the "Unauth Home" default is written.
            val hasCategory = extras?.keySet()?.contains("event_category") ?: false

            if (!hasCategory) {
                bundle.putString("event_category", "Unauth Home")
            }
            bundle.putString("event_action", event.label)

            extras?.let {
                for (key in it.keySet()) {
                    // These are copied after the defaults, so an extra named event_action replaces
                    // the label, and null values become the text "null".
                    bundle.putString(key, it[key].toString());
                }
            }

            // Screen orientation and split-screen ratio, when an app context is available

            AnalyticsTracker.appContext?.let {
                bundle.putString("device_orientation", it.getOrientationName())
                bundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
            }

            val tracker = AnalyticsTracker
            tracker.addTimestampsOf(bundle)
            tracker.addUserIdTypeOf(bundle)
            tracker.logEvent("unauthhomeevent", bundle)

        } catch (exception: java.lang.Exception) {
            AppLogger.i("TET#APPTraceEvent").d(exception)
        }
    }

}
