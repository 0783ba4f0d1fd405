/*
 * Logs a "user_account_token_refresh" event for a token refresh outcome. It carries the screen
 * name, the event label as result and refresh status, and the error code, description and log from
 * ErrorInfo. It also adds a fixed app name, the network type, the app id and the tracker's
 * timestamp and user-id fields. Unlike the other jobs it adds no orientation data, and it catches
 * and logs any Exception.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.logEvent
import app.firebase.events.AnalyticsTracker.addTimestampsOf
import app.firebase.events.AnalyticsTracker.addUserIdTypeOf
import android.os.Bundle
import com.dratetia.aqua.auth.model.ErrorInfo
import logging.AppLogger

class TokenRefreshEventJob internal constructor(
    private val event: AnalyticsEvent, private val info: ErrorInfo
) {

    fun send() {
        try {

            val bundle = Bundle()

            bundle.putString("screen_name", ScreenName.BOOKSHELF.value)

            // String.format leaves braces untouched, so a label "success" gives {"Result":
            // {{success}}}.
            bundle.putString(
                "event_label",
                String.format("{\"Result\": {{%1\$s}}}", event.label)
            )
            bundle.putString("error_code", info.errorCode)
            bundle.putString("error_description", info.errorDescription)
            bundle.putString("error_log", info.errorLog)
            bundle.putString("account_refresh_status", event.label)
            bundle.putString("app_name", "eText 2.0")
            bundle.putString("network_type", AnalyticsTracker.networkType)
            bundle.putString("app_id", AnalyticsTracker.getAppId())

            AnalyticsTracker.apply {
                addTimestampsOf(bundle)
                addUserIdTypeOf(bundle)
                logEvent("user_account_token_refresh", bundle)
            }

        } catch (exception: Exception) {
            AppLogger.i("FET#sendTokenRefresh").d(exception)
        }
    }

}
