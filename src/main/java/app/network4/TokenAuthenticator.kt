/*
 * OkHttp authenticator that retries a rejected request with a newer token in the X-Authorization
 * header. A non-empty impersonation token from shared preferences always takes priority over the
 * helper's auth token. Retries are serialized per instance, so several failing requests trigger
 * only one forced refresh between them.
 */
package app.network4

import android.content.Context
import app.auth3.AuthenticationHelperUtil
import com.dratetia.aqua.utils.SharedPreferenceUtility
import okhttp3.Request
import okhttp3.Authenticator
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(private val context: Context) : Authenticator {

    /**
     * Any exception while reading a token becomes null, which authenticate treats as no token.
     */
    private fun getStoredToken(): String? = try {
        val imToken = SharedPreferenceUtility.getImpersonateToken(context)
        if (imToken.isNullOrEmpty()) {
            AuthenticationHelperUtil.getAuthToken(false, false)
        } else {
            SharedPreferenceUtility.getImpersonateToken(context)
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Differs from getStoredToken only in asking the helper to refresh.
     */
    private fun fetchFreshToken(): String? = try {
        val imToken = SharedPreferenceUtility.getImpersonateToken(context)
        if (imToken.isNullOrEmpty()) {
            AuthenticationHelperUtil.getAuthToken(true, false)
        } else {
            SharedPreferenceUtility.getImpersonateToken(context)
        }
    } catch (e: Exception) {
        null
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        val curToken = getStoredToken()
        // Returning null tells OkHttp to give up and deliver the failed response.
        if (curToken.isNullOrBlank()) return null

        // The lock is this instance, and the auth and plain clients each create their own
        // TokenAuthenticator, so they do not share it.
        synchronized(this) {
            // re-read the token, another request may have refreshed it meanwhile
            var freshToken = getStoredToken()
            // Requests sent without X-Authorization are never retried.
            val authHeader = response.request.header("X-Authorization")

            if (!authHeader.isNullOrBlank()) {
                // Example: curToken "A" but another thread already stored "B", so the request is
                // retried with "B" and no refresh is made.
                if (!freshToken.isNullOrBlank() && freshToken != curToken) {
                    // token has already changed, retry with it
                    return response.request
                        .newBuilder()
                        .removeHeader("X-Authorization")
                        .addHeader("X-Authorization", freshToken!!)
                        .build()
                } else {
                    // token unchanged, force a refresh and retry
                    freshToken = fetchFreshToken()
                    // A null result from the forced fetch, or the same token (an impersonation
                    // token is never refreshed), falls through to return null.
                    freshToken?.takeIf { it != curToken }?.let {
                        return response.request
                            .newBuilder()
                            .removeHeader("X-Authorization")
                            .addHeader("X-Authorization", it)
                            .build()
                    }
                }
            }
            // Reached when the header was absent or no new token could be obtained.
            return null
        }
    }
}
