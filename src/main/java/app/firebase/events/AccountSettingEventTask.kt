/*
 * Logs one "accountsettings" event. It carries the action label, an ISO formatted time and an
 * epoch millisecond time, and the optional book and business model codes. When the shared context
 * is set, it also carries device orientation and split screen ratio. Any exception while building
 * or logging is caught and written to the debug log, so the caller never sees a failure.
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

// Reports an action taken in the account settings
internal fun FirebaseEventTracker.sendTelemetryAccountSettingEvent(analyticsEvent:AnalyticsEvent, bookId: String?, businessModelCode: String?) {
    try {
        // The Date read from this calendar is what toIsoString turns into transaction_local_dt.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        val timestamp = (calendar.time).toIsoString()
        val timeInMilliseconds = System.currentTimeMillis().toString()

        val bundle = Bundle()
        bundle.putString("event_category", "Account Settings")
        bundle.putString("event_action", analyticsEvent.label)
        bundle.putString("transaction_local_dt", timestamp)
        bundle.putString("timestamp", timeInMilliseconds)
        // A null code leaves the key out of the bundle rather than storing a null value.
        bookId?.let { bundle.putString("book_id", it) }
        businessModelCode?.let { bundle.putString("business_model_code", it) }
        appContext?.let {
            bundle.putString("device_orientation", it.getOrientationName())
            bundle.putString("split_screen_ratio", splitScreenRatio)
        }
        instance.logEvent("accountsettings", bundle)
    } catch (e: Exception) {
        AppLogger.tag("TET#AccountSetting").d(e)
    }
}
