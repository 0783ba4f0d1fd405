/*
 * Supplies the secret, user id and grant type strings for a video token request, each through a
 * suspend call.
 */
package com.melvivik.sdk.channels.base.providers.auth

interface PearsonTokenRequestBodyParamsProvider {
    suspend fun getVideoUserSecret(): String
    suspend fun getVideoUserId(): String
    suspend fun getVideoGrantType(): String
}
