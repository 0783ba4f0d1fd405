package com.melvivik.sdk.channels.network.api.interceptor

import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Authorization header value formatter
 */
class AuthHeader(
    private val authProvider: AuthProvider,
    private val authHeaderName: String = AUTHORIZATION_HEADER,
    private val authValuePattern: String = AUTHORIZATION_PATTERN
) {

    companion object {
        private const val AUTHORIZATION_HEADER = "Authorization"
        /**
         * The token replaces %s, so token "abc" gives "Bearer abc".
         */
        private const val AUTHORIZATION_PATTERN = "Bearer %s"
    }

    //Name of the auth header
    val name: String
        get() = authHeaderName

    //Value of the authorization header
    val value: String
        get() = runBlocking(Dispatchers.IO) {
            // Blocks the caller on every read and fetches the token again; nothing is cached.
            authValuePattern.format(authProvider.getToken())
        }

    /**
     * Is current user anonymous
     *
     * @return is current user anonymous
     */
    val isUserAnonymous: Boolean
        get() = runBlocking(Dispatchers.IO) {
            // An empty or whitespace-only user id counts as anonymous.
            authProvider.getUserId().isBlank()
        }

}
