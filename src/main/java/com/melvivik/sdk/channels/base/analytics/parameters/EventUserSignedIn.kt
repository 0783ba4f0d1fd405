/*
 * Encodes the signed-in state as the strings "true" and "false", not Booleans, to fit
 * string-valued parameter maps.
 */
package com.melvivik.sdk.channels.base.analytics.parameters

enum class EventUserSignedIn(val value: String) {
    AUTHENTICATED("true"),
    ANONYMOUS("false");

    companion object {
        const val user_signed_in = "user_signed_in"
    }
}
