/*
 * Logs a "bottomsheetevent" with a fixed category and the given action, every caller parameter as
 * text, orientation data when an app context exists, and the tracker's timestamp and user-id
 * fields. Any Exception is caught and logged, not thrown.
 */
package app.firebase.events

import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import logging.AppLogger

class BottomSheetEventJob internal constructor(
    private val action: String?,
    private val params: Bundle?
) {


    fun send() {
        try {
            val bundle = Bundle()
            bundle.putString("event_category", "Bottom Sheet")
            bundle.putString("event_action", action)

            params?.let {
                for (key in it.keySet()) {
                    // This runs after the fixed keys, so a parameter named event_action replaces
                    // the action. A null value is stored as the text "null".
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
            tracker.logEvent("bottomsheetevent", bundle)

        } catch (exception: java.lang.Exception) {
            AppLogger.i("TET#Bottomsheet").d(exception)
        }
    }

}
