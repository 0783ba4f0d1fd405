/*
 * Logs a "user_interaction" event whose fields come wholly from the caller's extras, each turned
 * into text, plus orientation data when an app context exists and the tracker's timestamp and
 * user-id fields. No category or action is added here.
 */
package app.firebase.events

import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import logging.AppLogger

class UserInteractionEventJob internal constructor(
    private val extras: Bundle
) {

    fun send() {
        try {
            val bundle = Bundle()
            for (key in extras.keySet()) {
                // A null value is stored as the text "null".
                bundle.putString(key, extras[key].toString())
            }

            // Screen orientation and split-screen ratio, when an app context is available

            AnalyticsTracker.appContext?.let {
                bundle.putString("device_orientation", it.getOrientationName())
                bundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
            }

            val tracker = AnalyticsTracker
            tracker.addTimestampsOf(bundle)
            tracker.addUserIdTypeOf(bundle)
            tracker.logEvent("user_interaction", bundle)

        } catch (exception: Exception) {
            AppLogger.i("TET#APPTraceEvent").d(exception)
        }
    }

}
