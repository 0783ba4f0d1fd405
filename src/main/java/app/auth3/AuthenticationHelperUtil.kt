/*
 * Runs AuthenticationHelper.getAuthTokenAsync inside runBlocking, blocking the calling thread
 * until the nullable token is available.
 */
package app.auth3

import app.auth.config.AuthenticationHelper
import kotlinx.coroutines.runBlocking

object AuthenticationHelperUtil {
    fun getAuthToken(forceUpdate: Boolean, notifyAuthFailure: Boolean): String? {
        return runBlocking {
            AuthenticationHelper.getAuthTokenAsync(forceUpdate, notifyAuthFailure)
        }
    }
}
