package fn

import android.os.Bundle
import androidx.core.os.bundleOf
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.putStringIfNotBlank
import com.dratetia.aqua.utils.toIsoString
import timber.log.Timber as a_2
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID

/**
 * Every send method catches Exception and only logs it, so a failed telemetry call never reaches
 * the caller.
 */
object FirebaseEventTracker {
    suspend fun sendTelemetryLoadAuthenticatedHome(activeTitles: Int, inactiveTitles: Int) {
        try {
            // The `.time` property is a Date, which is an instant, so the GMT zone picked here
            // doesn't change the value passed on.
            val startTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
            val transactionDate = startTime.toIsoString()
            // Epoch milliseconds as a decimal string, taken separately from startTime, so the two
            // can differ by a few milliseconds.
            val timestamp = System.currentTimeMillis().toString()

            val bundle = Bundle().apply {
                putString("event_category", "Application")
                putString("event_action", "Load Authenticated Home")
                putString("num_active_titles", activeTitles.toString())
                putString("num_inactive_titles", inactiveTitles.toString())
                
                putString("transaction_local_dt", transactionDate)
                putString("timestamp", timestamp)

                // Without an app context, both keys are left out of the bundle entirely.
                getAppContext()?.let { context->
                    putString("device_orientation", context.getOrientationName())
                    putString("split_screen_ratio", getSplitScreenRatio())
                }
            }
            sendEvent(this, "loadauthenticatedhome", bundle)
        } catch (ex: Exception) {
            a_2.tag("TET#LoadAuthenHomeEvent").d(ex)
        }
    }

    suspend fun sendInitTelemetryPageActivityEvent(pageName: String) {
        try {
            val bundle = Bundle()
            // A fresh random UUID on every call, so each init event carries a distinct
            // ab_message_id.
            val adobeMessageId = UUID.randomUUID().toString()

            bundle.putString("page_id", pageName)
            bundle.putString("ab_message_id", adobeMessageId)

            addUserIdTypeOf(this, bundle)
            addTimestampsOf(this, bundle)

            sendEvent(this, "inittelemetry", bundle)
        }catch(ex: Exception) {
            a_2.tag("TET#inttelemtryEvent").d(ex)
        }
    }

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
                getAppContext()?.let { context->
                    putString("device_orientation", context.getOrientationName())
                    putString("split_screen_ratio", getSplitScreenRatio())
                }
            }

            sendEvent(this, "lockaccountforthreatlevel2", bundle)

        } catch (ex: Exception) {
            a_2.tag("TET#LockAcct2Event").d(ex)
        }
    }

    suspend fun sendLoginAttemptEvent(state: AnalyticsEvent, loginAttemptCount: Int, errorInfo: ErrorInfo?, accountId: String?) {
            try {
                val bundle = Bundle().apply {
                    putString("action_type", "Login Attempt")
                    putString("screen_name", ScreenName.SIGN_IN.value)
                    // Format strings keep braces literally, so the doubled braces stay doubled: a
                    // label of "Success" gives {"Result": {{Success}}}.
                    putString("event_label", String.format("{\"Result\": {{%1\$s}}}", state.label))
                    putString("login_attempt_count", loginAttemptCount.toString())
                    // When errorInfo is null, these three keys are still stored, with null values.
                    putString("error_code", errorInfo?.errorCode)
                    putString("error_description", errorInfo?.errorDescription)
                    putString("error_log", errorInfo?.errorLog)

                    putString("login_result", state.label)
                    putString("section_title", Section.SIGN_IN.value)
                    putString("screen_id", ScreenName.SIGN_IN.value)
                    putString("section_id", Section.SIGN_IN.value)
                    putString("app_name", "eText 2.0")
                    putString("network_type", networkType)
                    putString("app_id", appId)                    
                    // Inside apply, `this` is the Bundle, so the tracker has to be named as
                    // this@FirebaseEventTracker.
                    addTimestampsOf(this@FirebaseEventTracker, this)
                    addUserIdTypeOf(this@FirebaseEventTracker, this)
                    // account_id is stored only when accountId is non-null.
                    if (accountId != null)
                    putString("account_id", accountId)

                }

            } catch (ex: Exception) {
                a_2.tag("FET#sendLoginAttempt").d(ex)
            }

    }

    suspend fun sendTelemetryLoginEvent(action: AnalyticsEvent, errorLabel: String, locationInApp: String, isGhostAccount: String?) {
        try {
            val bundle = Bundle().apply {
                putString("event_category", ScreenName.SIGN_IN.value)
                putString("event_action", action.label)
                putString("event_label", errorLabel)
                putStringIfNotBlank("location_in_app", locationInApp)
                // A null isGhostAccount skips the key; non-null values still go through the blank
                // check.
                if(isGhostAccount != null) {
                    putStringIfNotBlank("is_ghost_account", isGhostAccount)
                }
                getAppContext()?.let { context->
                    putString("device_orientation", context.getOrientationName())
                    putString("split_screen_ratio", getSplitScreenRatio())
                }
            }
            addTimestampsOf(this, bundle)
            addUserIdTypeOf(this, bundle)
            sendEvent(this, "loginevent", bundle)

        } catch (ex: Exception) {
            a_2.tag("TET#LoginEvent").d(ex)
        }
    }

    suspend fun sendLogoutEvent(logoutResult: String, errorInfo: ErrorInfo?) {
        try {
            val bundle = Bundle().apply {
                putString("screen_name", ScreenName.ACCOUNTS.value)
                // Same literal double-brace layout as the login label, built from logoutResult.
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
                putString("app_id", appId)

                addTimestampsOf(this@FirebaseEventTracker, this)
                addUserIdTypeOf(this@FirebaseEventTracker, this)

            }

            sendEvent(this, "logout_attempt", bundle)

        } catch (ex: Exception) {
            a_2.tag("FET#sendLogout").d(ex)
        }
    }

    suspend fun sendTelemetryPageError(errorCode: String, errorUrl: String, errorStateCode: String,
                                               errorMessage :String, errorDetail: String) {
        try {
            val startTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
            val transactionDate = startTime.toIsoString()
            val timestamp = System.currentTimeMillis().toString()
            // Taken once here because the bundleOf entries below read it directly.
            val context = getAppContext()
            // Unlike the apply blocks above, bundleOf keeps device_orientation with a null value
            // when there is no context, rather than dropping the key.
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
                    "split_screen_ratio" to getSplitScreenRatio()

                    )

            sendEvent(this, "telemetrypageerror", bundle)

            // Reached only if sendEvent returns without throwing, so failed sends are logged by
            // the catch below instead.
            a_2.tag("sendTelemetryPageError").a(bundle.toString())
        } catch(ex: Exception) {
            a_2.tag("FET#sendTelemetryPageError").d(ex)
        }
    }

}
