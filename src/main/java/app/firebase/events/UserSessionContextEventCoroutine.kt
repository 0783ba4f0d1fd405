/*
 * Sends a "usersessionenvironmentcontext" event with a UTC date, an epoch-millisecond timestamp
 * and a fresh random message id. It adds orientation and split ratio when a context exists. No
 * category or action is set, and any exception is caught and logged.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.appContext
import app.firebase.events.AnalyticsTracker.splitScreenRatio
import app.firebase.events.AnalyticsTracker.logEvent
import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.toUtcIsoString
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID
import timber.log.Timber

fun sendTelemetryUserSessionEnvContextEvent() {
    try {
        Bundle().apply {
            // This uses toUtcIsoString, whereas the bookshelf events call toIsoString on the same
            // kind of GMT calendar.
            val transactionDt =
                Calendar.getInstance(TimeZone.getTimeZone("GMT")).time.toUtcIsoString()
            val timeStamp = System.currentTimeMillis().toString()
            // A new random UUID is made on each call, so every event gets its own ab_message_id.
            val messageId = UUID.randomUUID().toString()
            putString("transaction_dt", transactionDt)
            putString("timestamp", timeStamp)
            putString("ab_message_id", messageId)
            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
            logEvent("usersessionenvironmentcontext", bundle = this)
        }
    } catch (exe: Exception) {
        Timber.tag("FET#UserSessionContext").d(exe)
    }
}
