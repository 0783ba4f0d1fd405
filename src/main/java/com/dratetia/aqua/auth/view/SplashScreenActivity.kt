package com.dratetia.aqua.auth.view

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import app.auth.config.AuthResult
import callbacks.AuthResultCallback
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.auth.model.LoginType
import com.dratetia.aqua.auth.repo.QrCodeApi
import com.dratetia.aqua.utils.isNotNullOrBlank
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import network.ApiResult
import viewmodel.UserProfileNewViewModel

class SplashScreenActivity {

    private suspend fun initializeLoginWorker(activity: SplashScreenActivity){
        try {
            // Run background work (IO)
            withContext(Dispatchers.IO) {
                activity.vm.refreshUserDetails()
            }

            // Route once the bookshelf has been loaded
            activity.bookshelfViewModel.observeBookshelf(activity).observe(activity) {
                activity.routeAfterUnboxingFrom()
            }

        } catch (_: Exception) {
            // Any failure in the refresh or the observe setup still routes onward, so the splash
            // screen does not stall.
            activity.routeAfterUnboxingFrom()
        }
    }

    private fun returnToLoginScreen(activity: SplashScreenActivity) =
        activity.returnToLogin(
            showError = true
        )

    private suspend fun qrCodeLoginCoroutine(qrCodeApi: QrCodeApi, qrCode: String, activity: SplashScreenActivity, source: String) {
        when (val result = qrCodeApi.getQrCodeRefreshToken(qrCode)) {
            is ApiResult.Success -> {
                AppLogger.instance.log("QR code validation Success")
                val refreshToken = result.data?.refreshToken

                if (refreshToken.isNotNullOrBlank()) {
                    activity.loginWithToken(refreshToken!!, LoginType.QR_CODE, source)
                } else {
                    ETextApplication.setQrCodeData(null)
                }
            }

            is ApiResult.Failure -> {
                AppLogger.instance.log("QR code validation Failed")
                ETextApplication.setQrCodeData(null)
                // Navigation is posted to the main looper so it runs on the main thread whatever
                // dispatcher this coroutine is on.
                Handler(Looper.getMainLooper()).post {
                    returnToLoginScreen(activity)
                }
            }
        }
    }

    private suspend fun mojoUserValidationCoroutine(activity: SplashScreenActivity) {
        activity.vm.refreshUserDetails()
    }

    private class LoginResultCallback(
        private val loginType: LoginType,
        private val token: String,
        private val activity: SplashScreenActivity
    ) : AuthResultCallback {
        override fun onWebSessionResult(result: String, intent: Intent?) {
            if (result == AuthResult.LOGIN_SUCCESS.name) {
                AppLogger.instance.log("convertWebSessionToMobileSession:LOGIN_SUCCESS")
                AnalyticsTracker.instance.trackSignIn(AnalyticsEvent.ATTEMPT_SIGN_IN, loginType.value, token,true)
                // A null intent or a missing extra counts as false.
                activity.onLoginSuccess(intent?.getBooleanExtra("auth_is_canadian_user", false) ?: false)
            } else if (result == AuthResult.LOGIN_FAILURE.name) {
                AppLogger.instance.log("convertWebSessionToMobileSession:LOGIN_FAILURE")
                AnalyticsTracker.instance.trackSignIn(AnalyticsEvent.ATTEMPT_SIGN_IN, loginType.value, token,false)
                activity.returnToLogin(true)
            } else {
                AppLogger.instance.log("convertWebSessionToMobileSession:$result")
            }
        }
    }

    /**
     * Once the previous user has logged out, this marks the state as logged out and starts a
     * session for the new token.
     */
    private class LogoutCallback(
        private val activity: SplashScreenActivity,
        private val token: String,
        private val loginType: LoginType,
        private val extra: String?
    ) : UserProfileNewViewModel.LogoutCompleteListener {
        override fun onLogoutComplete() {
            AppLogger.instance.info("Log out complete, signing in new User")
            activity.loggedInState.value = false
            activity.startPiAuthSessionFrom(token, loginType, extra)
        }
    }
}
