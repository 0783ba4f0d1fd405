package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only token and tokenType are non-null. The expiry fields are strings and need parsing before any
 * arithmetic.
 */
data class BoclipsTokenResponse(
    @c_2("access_token")
    val token: String,
    @c_2("expires_in")
    val expiresIn: String?,
    @c_2("refresh_expires_in")
    val refreshExpiresIn: String?,
    @c_2("refresh_token")
    val refreshToken: String?,
    @c_2("token_type")
    val tokenType: String,
    @c_2("not-before-policy")
    val notBeforePolicy: String?,
    @c_2("session_state")
    val sessionState: String?,
    @c_2("scope")
    val scope: String?
)
