/*
 * Logs a "screenview" event with the screen name, page id, a fresh random message id and
 * orientation data. The shared instance then adds the user id type and timestamps. Exceptions are
 * caught and debug-logged.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.appContext
import app.firebase.events.AnalyticsTracker.splitScreenRatio
import app.firebase.events.AnalyticsTracker.instance
import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import java.util.UUID
import logging.AppLogger

internal fun FirebaseEventTracker.sendTelemetryScreenViewEvent(extraBundle: Bundle?, screenName: String, pageId: String, productModelName: String = "") {
    try {
        val abMessageId = UUID.randomUUID().toString()

        // When extras are passed, that same Bundle object is filled in and logged, so the caller's
        // bundle gains these keys.
        val bundle = extraBundle ?: Bundle()
        bundle.putString("screen_name", screenName)
        bundle.putString("ab_message_id", abMessageId)
        bundle.putString("page_id", pageId)
        appContext?.let {
            bundle.putString("device_orientation", it.getOrientationName())
            bundle.putString("split_screen_ratio", splitScreenRatio)
        }
        // With extras present, productModelName is ignored. Without them it is stored, and it is
        // empty by default.
        if (extraBundle==null) bundle.putString("product_model_name", productModelName)
        instance.addUserIdTypeOf(bundle)
        instance.addTimestampsOf(bundle)

        instance.logEvent("screenview", bundle)
    } catch (e: Exception) {
        AppLogger.tag("TET#ScreenEvent").d(e)
    }
}
