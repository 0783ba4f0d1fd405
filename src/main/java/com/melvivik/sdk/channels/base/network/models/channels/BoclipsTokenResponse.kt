/*
 * Gson model of an access token reply; @SerializedName maps the JSON's snake_case and hyphenated
 * keys onto Kotlin names. Only token and tokenType are declared non-null; the expiry values are
 * kept as strings.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class BoclipsTokenResponse(
    @SerializedName("access_token")
    val token: String,
    @SerializedName("expires_in")
    val expiresIn: String?,
    @SerializedName("refresh_expires_in")
    val refreshExpiresIn: String?,
    @SerializedName("refresh_token")
    val refreshToken: String?,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("not-before-policy")
    val notBeforePolicy: String?,
    @SerializedName("session_state")
    val sessionState: String?,
    @SerializedName("scope")
    val scope: String?
)
