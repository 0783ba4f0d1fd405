/*
 * Turns sign-in broadcasts into analytics calls and keeps no state between broadcasts. A
 * "Callback" extra of "SignInHelp" records a help click. Separately, the
 * "auth_account_status_type" extra is matched against AuthResult constant names. The failure
 * branches build an ErrorInfo from the extras and report an API error, a login attempt and a
 * failed sign-in. The success branch reports a fixed success record and a successful sign-in, and
 * one intent can trigger both the help click and a status branch.
 */
package com.dratetia.aqua.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.auth.model.LoginMessageInfo
import com.dratetia.aqua.auth.model.LoginType

import app.auth.config.AuthResult

import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsScreen
import app.firebase.events.AnalyticsTracker

/**
 * Records analytics for sign-in help clicks and login status broadcasts.
 */
class LoginStatusReceiver : BroadcastReceiver() {

    /**
     * A null intent makes both safe-call reads yield null, which matches neither check, so nothing
     * is tracked.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        // There is no return after this check, so the status switch below still runs for the same
        // intent.
        if (intent?.getStringExtra("Callback") == "SignInHelp") {
            AnalyticsTracker.trackLabeledEvent(
                AnalyticsEvent.CLICK_SIGN_IN_HELP,
                AnalyticsEvent.SIGN_IN_HELP.label,
                "sign_in_page"
            )
        }
        // The sender must put the exact enum constant name as the value; a missing or unknown
        // value matches no branch and nothing is logged.
        when (intent?.getStringExtra("auth_account_status_type")) {
            AuthResult.LOGIN_FAILURE.name -> {
                intent?.apply {
                    // The status code is read as an Int with default 0, so a missing code is
                    // reported as "0".
                    val apiResponse = ErrorInfo(
                        errorCode = getIntExtra("login_status_code", 0).toString(),
                        errorDescription = getStringExtra("login_header_message"),
                        errorLog = getStringExtra("login_body_message")
                    )
                    val userName = getStringExtra("auth_login_username")
                    // A body of 100 characters or fewer passes unchanged. A longer one is parsed
                    // by Gson into LoginMessageInfo. For example, a 250-character JSON body whose
                    // message is "Invalid password" yields "Invalid password". If parsing throws,
                    // the first 100 characters of the raw body are used instead.
                    val actionItem = if ((apiResponse.errorLog?.length
                            ?: 0) > 100
                    ) { /* Parse just the message field to keep the safe limit of 100 chars */
                        try {
                            val json = Gson().fromJson(
                                apiResponse.errorLog,
                                LoginMessageInfo::class.java
                            )
                            val msg = json?.message
                            // A null or blank message falls back to the raw body, cut to 100
                            // characters.
                            if (!msg.isNullOrBlank()) msg.take(100)
                                /* Still ensure within limit */
                            else apiResponse.errorLog?.take(100)
                        } catch (e: Exception) {
                            apiResponse.errorLog?.take(100)
                        }
                    } else {
                        apiResponse.errorLog
                    }
                    // When the body extra is absent, the enum name is reported as the message.
                    AnalyticsTracker.trackApiError(
                        errorCode = apiResponse.errorCode ?: "0",
                        errorMsg = actionItem
                            ?: AuthResult.LOGIN_FAILURE.name,
                        screenName = AnalyticsScreen.LOGIN,
                        apiName = "SIGN_IN"
                    )
                    // This branch passes 1 and the username. The policy-declined branch passes 0
                    // and no username.
                    AnalyticsTracker.trackLoginAttempt(
                        AnalyticsEvent.LOGIN_FAILED_ON_FIRST_ATTEMPT,
                        apiResponse,
                        1,
                        userName
                    )
                    AnalyticsTracker.trackSignIn(
                        analyticsEvent = AnalyticsEvent.ATTEMPT_SIGN_IN,
                        loginType = LoginType.USER_NAME.value,
                        rememberMe = "n",
                        isSuccess = false
                    )
                }
            }

            // Unlike the other failure branches, this one reads the code as a String from
            // "auth_api_status_code". It uses the event label as the description and makes no
            // trackApiError call.
            AuthResult.POLICY_DECLINED.name -> {
                intent?.apply {
                    AnalyticsTracker.trackLoginAttempt(
                        AnalyticsEvent.LOGIN_FAILED_ON_POLICY_DECLINE,
                        ErrorInfo(
                            getStringExtra("auth_api_status_code"),
                            AnalyticsEvent.LOGIN_FAILED_ON_POLICY_DECLINE.label,
                            getStringExtra("auth_api_error_message")
                        ),
                        0
                    )
                    AnalyticsTracker.trackSignIn(
                        analyticsEvent = AnalyticsEvent.ATTEMPT_SIGN_IN,
                        loginType = LoginType.USER_NAME.value,
                        rememberMe = "n",
                        isSuccess = false
                    )
                }
            }

            AuthResult.POLICY_NOT_AVAILABLE.name -> {
                intent?.apply {
                    // The extras are read the same way as for LOGIN_FAILURE, but the body is not
                    // shortened before it is reported.
                    val apiResponse = ErrorInfo(
                        errorCode = getIntExtra("login_status_code", 0).toString(),
                        errorDescription = getStringExtra("login_header_message"),
                        errorLog = getStringExtra("login_body_message")
                    )
                    val userName = getStringExtra("auth_login_username")
                    // The error is attributed to the EULA_POLICY screen rather than LOGIN.
                    AnalyticsTracker.trackApiError(
                        errorCode = apiResponse.errorCode ?: "0",
                        errorMsg = apiResponse.errorLog ?: AuthResult.POLICY_NOT_AVAILABLE.name,
                        screenName = AnalyticsScreen.EULA_POLICY,
                        apiName = "SIGN_IN"
                    )
                    AnalyticsTracker.trackLoginAttempt(
                        AnalyticsEvent.LOGIN_FAILED_ON_POLICY_NOT_AVAILABLE,
                        apiResponse,
                        1,
                        userName
                    )
                    AnalyticsTracker.trackSignIn(
                        analyticsEvent = AnalyticsEvent.ATTEMPT_SIGN_IN,
                        loginType = LoginType.USER_NAME.value,
                        rememberMe = "n",
                        isSuccess = false
                    )
                }
            }

            AuthResult.LOGIN_SUCCESS.name -> {
                // Success goes through trackApiError with a fixed code and message, so it is
                // recorded in the same stream as the failures.
                AnalyticsTracker.trackApiError(
                    errorCode = "200-Login Success",
                    errorMsg = "Logged in successfully",
                    screenName = AnalyticsScreen.LOGIN,
                    apiName = "SIGN_IN"
                )
                AnalyticsTracker.trackSignIn(
                    analyticsEvent = AnalyticsEvent.ATTEMPT_SIGN_IN,
                    loginType = LoginType.USER_NAME.value,
                    rememberMe = "n",
                    isSuccess = true
                )
            }
        }
    }
}
