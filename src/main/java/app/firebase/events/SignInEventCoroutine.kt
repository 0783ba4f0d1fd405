/*
 * Logs a "loginevent" bundle for a sign-in attempt, with the provider as label plus ghost-account
 * and signed-in flags. The tracker instance adds timestamps and user id type before the flags are
 * written. The context, when present, supplies orientation, split ratio and the device id.
 * Exceptions are caught and logged.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.appContext
import app.firebase.events.AnalyticsTracker.splitScreenRatio
import app.firebase.events.AnalyticsTracker.instance
import app.firebase.events.AnalyticsTracker.logEvent
import android.os.Bundle
import com.dratetia.aqua.utils.getAndroidId
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.putStringIfNotBlank
import timber.log.Timber

fun sendTelemetryAttemptSignInEvent(
    event: AnalyticsEvent,
    provider: String,
    isGhostAccount: String,
    userSignedIn: Boolean
) {
    try {
        Bundle().apply {
            putString("event_category", ScreenName.SIGN_IN.value)
            putString("event_action", event.label)
            putString("event_label", provider)
            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
            instance.addTimestampsOf(bundle = this)
            instance.addUserIdTypeOf(bundle = this)
            // is_ghost_account is passed through as a string, whereas user_signed_in is stored as
            // a real boolean.
            putString("is_ghost_account", isGhostAccount)
            putBoolean("user_signed_in", userSignedIn)
            // The context is checked a second time here, so with no context neither orientation
            // nor device id is sent.
            appContext?.let {
                putStringIfNotBlank("device_id", getAndroidId(it))
            }
            logEvent("loginevent", bundle = this)
        }
    } catch (exe: Exception){
        Timber.tag("TET#LoginEvent").d(exe)
    }
}
