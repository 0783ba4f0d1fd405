/*
 * Supplies an access token, a CDN token and the user id, each through its own suspend call.
 */
package com.melvivik.sdk.channels.base.providers.auth

interface AuthProvider {
    suspend fun getToken(): String
    suspend fun getCdnToken(): String
    suspend fun getUserId(): String
}
