/*
 * Builds analytics Bundles of string parameters and hands each to AnalyticsTracker.logEvent under
 * a fixed event name. Each function catches any Exception thrown while building or logging and
 * writes it to Timber at debug level, so callers never see it. Shared values come from
 * AnalyticsTracker: appContext, splitScreenRatio, networkType, getAppId, and the helpers
 * addTimestampsOf and addUserIdTypeOf, which write extra fields into a bundle. Device orientation
 * and split-screen ratio are added only when appContext is non-null. Several events also carry an
 * ISO form of the current GMT time and the epoch milliseconds as text.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.getAppId
import app.firebase.events.AnalyticsTracker.appContext
import app.firebase.events.AnalyticsTracker.splitScreenRatio
import app.firebase.events.AnalyticsTracker.logEvent
import app.firebase.events.AnalyticsTracker.addTimestampsOf
import app.firebase.events.AnalyticsTracker.addUserIdTypeOf
import app.firebase.events.AnalyticsTracker.networkType
import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.putStringIfNotBlank
import com.dratetia.aqua.utils.toIsoString
import timber.log.Timber
import java.util.Calendar
import java.util.TimeZone
import androidx.core.os.bundleOf
import com.dratetia.aqua.auth.model.ErrorInfo
import java.util.UUID

object FirebaseEventTracker {
    /**
     * Both title counts are sent as decimal strings, e.g. 3 and 0 become "3" and "0".
     */
    suspend fun sendTelemetryLoadAuthenticatedHome(activeTitles: Int, inactiveTitles: Int) {
        try {
            // Captures the current instant; turning it into text is left to toIsoString.
            val startTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
            val transactionDate = startTime.toIsoString()
            val timestamp = System.currentTimeMillis().toString()

            val bundle = Bundle().apply {
                putString("event_category", "Application")
                putString("event_action", "Load Authenticated Home")
                putString("num_active_titles", activeTitles.toString())
                putString("num_inactive_titles", inactiveTitles.toString())
                
                putString("transaction_local_dt", transactionDate)
                putString("timestamp", timestamp)

                // With no app context these two keys are absent from the bundle, not empty.
                appContext?.let { context->
                    putString("device_orientation", context.getOrientationName())
                    putString("split_screen_ratio", splitScreenRatio)
                }
            }
            logEvent("loadauthenticatedhome", bundle)
        } catch (ex: Exception) {
            Timber.tag("TET#LoadAuthenHomeEvent").d(ex)
        }
    }

    /**
     * Tags each page event with a fresh random UUID, so no two calls share a message id.
     */
    suspend fun sendInitTelemetryPageActivityEvent(pageName: String) {
        try {
            val bundle = Bundle()
            val adobeMessageId = UUID.randomUUID().toString()

            bundle.putString("page_id", pageName)
            bundle.putString("ab_message_id", adobeMessageId)

            // The helpers add their fields to the same bundle before it is logged.
            addUserIdTypeOf(bundle)
            addTimestampsOf(bundle)

            logEvent("inittelemetry", bundle)
        }catch(ex: Exception) {
            Timber.tag("TET#inttelemtryEvent").d(ex)
        }
    }

    /**
     * Category, action and label are fixed; unlike the login events, this one does not call the
     * user-id or timestamp helpers.
     */
    suspend fun sendTelemetryLockAccountForThreatLevel2() {
        try {
            val startTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
            val transactionDate = startTime.toIsoString()
            val timestamp = System.currentTimeMillis().toString()

            val bundle = Bundle().apply {
                putString("event_category", "OTP Modal")
                putString("event_action", "Lock Account")
                putString("event_label", "Threat Level 2")
                putString("transaction_local_dt", transactionDate)
                putString("timestamp", timestamp)
                appContext?.let { context->
                    putString("device_orientation", context.getOrientationName())
                    putString("split_screen_ratio", splitScreenRatio)
                }
            }

            logEvent("lockaccountforthreatlevel2", bundle)

        } catch (ex: Exception) {
            Timber.tag("TET#LockAcct2Event").d(ex)
        }
    }

    /**
     * Sends one login attempt with its result label, the attempt count, optional error details and
     * a set of fixed screen, section and app fields.
     */
    suspend fun sendLoginAttemptEvent(state: AnalyticsEvent, loginAttemptCount: Int, errorInfo: ErrorInfo?, accountId: String?) {
            try {
                val bundle = Bundle().apply {
                    putString("action_type", "Login Attempt")
                    putString("screen_name", ScreenName.SIGN_IN.value)
                    // The braces are literal in String.format, so a label ok becomes {"Result":
                    // {{ok}}}.
                    putString("event_label", String.format("{\"Result\": {{%1\$s}}}", state.label))
                    putString("login_attempt_count", loginAttemptCount.toString())
                    // With null errorInfo these keys are still written, each holding null.
                    putString("error_code", errorInfo?.errorCode)
                    putString("error_description", errorInfo?.errorDescription)
                    putString("error_log", errorInfo?.errorLog)

                    putString("login_result", state.label)
                    putString("section_title", ViewName.SIGN_IN.value)
                    putString("screen_id", ScreenName.SIGN_IN.value)
                    putString("section_id", ViewName.SIGN_IN.value)
                    putString("app_name", "eText 2.0")
                    putString("network_type", networkType)
                    putString("app_id", getAppId())                    
                    addTimestampsOf(this)
                    addUserIdTypeOf(this)
                    // account_id is added only when an id is given.
                    if (accountId != null)
                    putString("account_id", accountId)

                }

                logEvent("login_attempt", bundle)

            } catch (ex: Exception) {
                Timber.tag("FET#sendLoginAttempt").d(ex)
            }

    }

    /**
     * Unlike sendLoginAttemptEvent, the screen name goes in event_category and the caller's label
     * in event_label. The timestamp and user helpers run after the bundle is built.
     */
    suspend fun sendTelemetryLoginEvent(action: AnalyticsEvent, errorLabel: String, locationInApp: String, isGhostAccount: String?) {
        try {
            val bundle = Bundle().apply {
                putString("event_category", ScreenName.SIGN_IN.value)
                putString("event_action", action.label)
                putString("event_label", errorLabel)
                putStringIfNotBlank("location_in_app", locationInApp)
                // The ghost-account value is considered only when non-null, and then goes through
                // putStringIfNotBlank like location_in_app.
                if(isGhostAccount != null) {
                    putStringIfNotBlank("is_ghost_account", isGhostAccount)
                }
                appContext?.let { context->
                    putString("device_orientation", context.getOrientationName())
                    putString("split_screen_ratio", splitScreenRatio)
                }
            }
            addTimestampsOf(bundle)
            addUserIdTypeOf(bundle)
            logEvent("loginevent", bundle)

        } catch (ex: Exception) {
            Timber.tag("TET#LoginEvent").d(ex)
        }
    }

    /**
     * Has the same shape as sendLoginAttemptEvent, but every screen and section key uses
     * ScreenName.ACCOUNTS and no account id is sent.
     */
    suspend fun sendLogoutEvent(logoutResult: String, errorInfo: ErrorInfo?) {
        try {
            val bundle = Bundle().apply {
                putString("screen_name", ScreenName.ACCOUNTS.value)
                // A result ok gives event_label {"Result": {{ok}}}.
                putString("event_label", String.format("{\"Result\": {{%1\$s}}}", logoutResult))
                putString("error_code", errorInfo?.errorCode)
                putString("error_description", errorInfo?.errorDescription)
                putString("error_log", errorInfo?.errorLog)

                putString("logout_result", logoutResult)

                putString("section_title", ScreenName.ACCOUNTS.value)
                putString("screen_id", ScreenName.ACCOUNTS.value)
                putString("section_id", ScreenName.ACCOUNTS.value)
                putString("app_name", "eText 2.0")
                putString("network_type", networkType)
                putString("app_id", getAppId())

                addTimestampsOf(this)
                addUserIdTypeOf(this)

            }

            logEvent("logout_attempt", bundle)

        } catch (ex: Exception) {
            Timber.tag("FET#sendLogout").d(ex)
        }
    }

    suspend fun sendTelemetryPageError(errorCode: String, errorUrl: String, errorStateCode: String,
                                               errorMessage :String, errorDetail: String) {
        try {
            val startTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
            val transactionDate = startTime.toIsoString()
            val timestamp = System.currentTimeMillis().toString()
            val context = appContext
            // bundleOf takes the pairs as given, so device_orientation holds null when there is no
            // app context. The same epoch string appears under both errorUnixTimestamp and
            // timestamp.
            val bundle = bundleOf(

                    "error_code" to errorCode,
                    "error_url" to errorUrl,
                    "error_state_code" to errorStateCode,
                    "error_message" to errorMessage,
                    "error_detail" to errorDetail,
                    "errorUnixTimestamp" to timestamp,
                    "transaction_local_dt" to transactionDate,
                    "timestamp" to timestamp,
                    "device_orientation" to context?.getOrientationName(),
                    "split_screen_ratio" to splitScreenRatio

                    )

            logEvent("telemetrypageerror", bundle)

            // Writes the bundle contents to the debug log after logging the event.
            Timber.tag("sendTelemetryPageError").d(bundle.toString())
        } catch(ex: Exception) {
            Timber.tag("FET#sendTelemetryPageError").d(ex)
        }
    }

    /**
     * Not suspending, unlike the functions above. Every field goes through putStringIfNotBlank,
     * and category and location_in_app are fixed values.
     */
    fun sendTelemetryContentCardABTestVariantEvent(ab1: String, channel_sub_status: String, user_ent_mix: String): Unit {
        try {
            val gmtTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
            val gmt = gmtTime.toIsoString()
            val epochMS = System.currentTimeMillis().toString()
            val b = Bundle()

            b.putStringIfNotBlank("event_action", AnalyticsEvent.USER_LANDS_ON_AN_TEST_VARIANTS.label)
            b.putStringIfNotBlank("event_label", ab1)
            b.putStringIfNotBlank("event_category", "Auth Home")
            b.putStringIfNotBlank("transaction_local_dt", gmt)
            b.putStringIfNotBlank("timestamp", epochMS)
            appContext?.let { c ->
                b.putStringIfNotBlank("device_orientation", c.getOrientationName())
                b.putStringIfNotBlank("split_screen_ratio", splitScreenRatio)
            }
            // The helper fields are added between the context fields and the location and
            // entitlement fields.
            addTimestampsOf(b)
            addUserIdTypeOf(b)
            b.putStringIfNotBlank("location_in_app", "mobile_home")
            b.putStringIfNotBlank("channels_sub_status", channel_sub_status)
            b.putStringIfNotBlank("user_entitlement_mix", user_ent_mix)

            logEvent("authhomeevent", b)
        } catch (e: Exception) {
            Timber.tag("ContentCardABTestVariantEvent").d(e)
        }

    }

    /**
     * Not suspending. These fields use plain putString, so eventValue and event_label are stored
     * exactly as passed.
     */
    fun sendUserSeesContainer(
        event_action: AnalyticsEvent,
        event_label: String,
        eventValue: String,
    ): Unit {
        try {
            val b = Bundle()
            b.putString("event_category", "Auth Home")
            b.putString("event_action", event_action.label)
            b.putString("event_label", event_label)
            b.putString("event_value", eventValue)
            appContext?.let { c ->
                b.putString("device_orientation", c.getOrientationName())
                b.putString("split_screen_ratio", splitScreenRatio)
            }
            addTimestampsOf(b)
            addUserIdTypeOf(b)
            logEvent("userseescontainer", b)
        } catch (e: Exception) {
            Timber.tag("TET#APPTraceEvent").d(e)
        }


    }

}
