package app.firebase.events

import android.os.Bundle
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.getAndroidId
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.toIsoString
import logging.AppLogger
import java.util.Calendar
import java.util.TimeZone

/**
 * Each event is a small class built with its fields and then called as a function, for example
 * AuthHomeActionEvent(event)(), from a coroutine.
 */
object AnalyticsTracker {

    class TelemetryDashboardNavigationEvent(
        private val eventAction: String,
        private val extras: Bundle?
    ) {
        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                // The ISO string and the epoch millis come from two separate clock reads, so they
                // can differ by a few milliseconds.
                val currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                val currentTimeIsoString = currentTime.toIsoString()
                val currentTimeMillis = System.currentTimeMillis().toString()
                val bundle = Bundle()
                bundle.putString("event_category", "Auth Home")
                bundle.putString("event_action", eventAction)
                // Extras are copied after category and action, so they override both, but before
                // the two time keys, so those keys always come from this call.
                extras?.let {
                    for (key in it.keySet()) {
                        // Every extra is stored as a string, whatever its type. A null value
                        // becomes the text "null", not a missing key.
                        bundle.putString(key, it.get(key).toString())
                    }
                }
                bundle.putString("transaction_local_dt", currentTimeIsoString)
                bundle.putString("timestamp", currentTimeMillis)
                // Without an app context, the orientation and split-screen keys are left out
                // entirely rather than sent empty.
                getAppContext()?.let {
                    bundle.putString("device_orientation", it.getOrientationName())
                    bundle.putString("split_screen_ratio", getSplitScreenRatio())
                }
                logEvent("authhomeevent", bundle)
            } catch (e: Exception) {
                // Any failure while building or logging is swallowed and logged here, so tracking
                // never throws into the caller.
                AppLogger.setTag("TET#DashboardNavig").d(e)
            }
        }
    }

    class AuthHomeEvent(
        private val extras: Bundle,
        private val event: AnalyticsEvent
    ) {
        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val bundle = Bundle()
                // The default category is written only when extras has none, so a caller's
                // category is never shadowed by "Auth Home".
                if (!extras.keySet().contains("event_category")) {
                    bundle.putString("event_category", "Auth Home")
                }
                bundle.putString("event_action", event.label)
                // Extras are copied after event_action is set, so an "event_action" key in extras
                // replaces event.label, and an "event_category" in extras is copied here too.
                extras.let {
                    for (key in it.keySet()) {
                        bundle.putString(key, it.get(key).toString())
                    }
                }
                getAppContext()?.let {
                    bundle.putString("device_orientation", it.getOrientationName())
                    bundle.putString("split_screen_ratio", getSplitScreenRatio())
                }
                bundle.addTimestampsOf()
                bundle.addUserIdTypeOf()
                logEvent("authhomeevent", bundle)
            } catch (e: Exception) {
                AppLogger.setTag("TET#APPTraceEvent").d(e)
            }
        }
    }

    /**
     * This is AuthHomeEvent without extras, so the category is always "Auth Home" and the action
     * is always event.label.
     */
    class AuthHomeActionEvent(
        private val event: AnalyticsEvent
    ) {
        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val bundle = Bundle()
                bundle.putString("event_category", "Auth Home")
                bundle.putString("event_action", event.label)
                getAppContext()?.let {
                    bundle.putString("device_orientation", it.getOrientationName())
                    bundle.putString("split_screen_ratio", getSplitScreenRatio())
                }
                bundle.addTimestampsOf()
                bundle.addUserIdTypeOf()
                logEvent("authhomeevent", bundle)
            } catch (e: Exception) {
                AppLogger.setTag("TET#APPTraceEvent").d(e)
            }
        }
    }

    class ApplicationEvent(
        private val extras: Bundle
    ) {
        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val bundle = Bundle()
                // This event sets no category or action of its own, so everything except the added
                // device and timing keys must come from extras.
                extras.let {
                    for (key in it.keySet()) {
                        bundle.putString(key, it.get(key).toString())
                    }
                }
                getAppContext()?.let {
                    bundle.putString("device_orientation", it.getOrientationName())
                    bundle.putString("split_screen_ratio", getSplitScreenRatio())
                }
                bundle.addTimestampsOf()
                bundle.addUserIdTypeOf()
                logEvent("applicationevent", bundle)
            } catch (e: Exception) {
                AppLogger.setTag("TET#APPTraceEvent").d(e)
            }
        }
    }

    class TelemetryDeviceManagementEvent(
        private val eventLabel: String
    ) {

        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val bundle = Bundle()
                bundle.putString("event_category", "Device Management")
                bundle.putString("event_action", "View Device Management modal")
                bundle.putString("event_label", eventLabel)
                // The run block makes the context the receiver, which is what getAndroidId,
                // getOrientationName and the preference lookup are called on.
                getAppContext()?.run {
                    bundle.putString("device_id", getAndroidId())
                    // The registration-failed flag is sent as the text "true" or "false".
                    bundle.putString(
                        "device_registration_failed",
                        SharedPreferenceUtility.instance.isDeviceRegisterFail(this).toString()
                    )
                    bundle.putString("device_orientation", getOrientationName())
                    bundle.putString("split_screen_ratio", getSplitScreenRatio())
                }
                bundle.addTimestampsOf()
                bundle.addUserIdTypeOf()
                // Unlike the other events, this one is logged under the generic "user_interaction"
                // name.
                logEvent("user_interaction", bundle)
            } catch (e: Exception) {
                AppLogger.setTag("TET#DEVICE_MANAGEMENT_EVENT").d(e)
            }
        }
    }

    class DisconnectDeviceEvent(
        private val disconnectedDeviceId: String,
        private val disconnectedDeviceIp: String,
        private val undo: Boolean
    ) {
        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                val currentTimeIsoString = currentTime.toIsoString()
                val currentTimeMillis = System.currentTimeMillis().toString()
                val bundle = Bundle()
                bundle.putString("event_category", "Device Management")
                bundle.putString("event_action", "Disconnect Device")
                bundle.putString("event_label", "Disconnect")
                bundle.putString("disconnected_device_id", disconnectedDeviceId)
                bundle.putString("disconnected_device_ip", disconnectedDeviceIp)
                bundle.putString("transaction_local_dt", currentTimeIsoString)
                bundle.putString("timestamp", currentTimeMillis)
                getAppContext()?.run {
                    bundle.putString("device_orientation", getOrientationName())
                    bundle.putString("split_screen_ratio", getSplitScreenRatio())
                }
                // Undoing a disconnect is logged under its own event name
                val name = if (undo) "undodisconnectdevice" else "disconnectdevice"
                logEvent(name, bundle)
            } catch (e: Exception) {
                AppLogger.setTag("TET#DisconnDeviceEvent").d(e)
            }
        }
    }

    class TelemetryCurrentSessionEvent(
        private val eventAction: String,
        private val eventLabel: String
    ) {
        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                val currentTimeIsoString = currentTime.toIsoString()
                val currentTimeMillis = System.currentTimeMillis().toString()
                val bundle = Bundle()
                bundle.putString("event_category", "Concurrent Sessions Modal")
                bundle.putString("event_action", eventAction)
                bundle.putString("event_label", eventLabel)
                bundle.putString("transaction_local_dt", currentTimeIsoString)
                bundle.putString("timestamp", currentTimeMillis)
                getAppContext()?.run {
                    bundle.putString("device_orientation", getOrientationName())
                    bundle.putString("split_screen_ratio", getSplitScreenRatio())
                }
                logEvent("concurrentsessionsmodal", bundle)
            } catch (e: Exception) {
                AppLogger.setTag("TET#CurrentSessionEvent").d(e)
            }
        }
    }

    class ApiResultEvent(
        private val screenName: String,
        private val errorCode: String,
        private val errorDescription: String,
        private val screen: AnalyticsScreen
    ) {

        /**
         * This event adds no orientation or split-screen keys, even when a context is available.
         */
        suspend operator fun invoke() {
            try {
                val bundle = Bundle()
                bundle.putString("app_name", "eText 2.0")
                bundle.putString("screen_name", screenName)
                bundle.putString("app_id", getAppId())
                bundle.putString("network_type", networkType)
                bundle.addTimestampsOf()
                // With no auth manager or no current profile, account_id is stored as null rather
                // than omitted.
                bundle.putString("account_id", getAuthManager()?.getCurrentProfile()?.identityId)
                bundle.putString("error_code", errorCode)
                bundle.putString("error_description", errorDescription)
                bundle.putString("api_name", screen.label)
                logEvent("api_result", bundle)
            } catch (e: Exception) {
                AppLogger.setTag("FET#sendApiResultEvent").d(e)
            }
        }
    }
}
