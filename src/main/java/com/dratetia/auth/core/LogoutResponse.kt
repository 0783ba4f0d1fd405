/*
 * Holds the status code string returned by the logout call.
 */
package com.dratetia.auth.core

data class LogoutResponse(
    val statusCode: String
)
