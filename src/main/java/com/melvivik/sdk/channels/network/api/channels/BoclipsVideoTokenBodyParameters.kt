/*
 * Holds the three credentials of a token request, which Gson writes under snake_case keys, and
 * renders them through toString as key=value pairs joined by ampersands.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.google.gson.annotations.SerializedName

/**
 * The keys in toString come in a fixed order. For example, clientId "a", clientSecret "b" and
 * grantType "c" give client_secret=b&grant_type=c&client_id=a.
 */
internal data class BoclipsVideoTokenBodyParameters(
    @SerializedName(value = "client_id")
    val clientId: String,
    @SerializedName(value = "client_secret")
    val clientSecret: String,
    @SerializedName(value = "grant_type")
    val grantType: String,
) {
    // Form-encoded token request body
    override fun toString(): String =
        "client_secret=" + clientSecret + "&grant_type=" + grantType + "&client_id=" + clientId
}
