/*
 * Supplies chatbot and SDK components with their auth and config values: the X-Authorization
 * header from SyncConfig, the environment tag from AppConfig, and the user id and assessment key
 * from DataManager. Methods with nothing to supply return empty strings or null.
 */
package com.melvivik.vegareader.auth

import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.utils.AppConfig
import io.reactivex.Observable
import app.callbacks.SdkConfig
import chatbot.listeners.AuthTokenProvider

class AltairAuthListenerImpl : AuthTokenProvider, SdkConfig{
    override fun getMaintenanceDowntimeData(): String {
        return ""
    }

    override fun getAuthToken(): String {
        val mainHeader = SyncConfig.getHeaders()
        // Untrimmed, unlike BrisaBexAuthListenerImpl; empty when the headers or the key are
        // missing.
        val authToken = mainHeader?.get("X-Authorization") ?: ""
        return authToken
    }



    override fun isAuthTokenAvailable(): Boolean{
        val mainHeader = SyncConfig.getHeaders()
        val authToken = mainHeader?.get("X-Authorization")
        // True only when the header map exists and holds a non-empty X-Authorization value; a
        // whitespace-only value still counts as available.
        val authTokenAvailable = (mainHeader != null && authToken != null && !authToken.isEmpty())
        return authTokenAvailable
    }

    override fun getEnvironmentId(): String {
        return AppConfig.syncEnvironment.tag
    }

    override fun getLoggedInUserId(): String {
        return DataManager.userId
    }

    override fun getCookie(): String {
        return ""
    }

    override fun getHostAppName(): String {
        return ""
    }

    /**
     * Null means no Observable is provided for waiting on a token.
     */
    override fun getBlockingAuthToken(): Observable<String>? {
        return null
    }

    override fun getCiteAssessmentApiKey(): String {
        return DataManager.assessmentApiKey
    }
}
