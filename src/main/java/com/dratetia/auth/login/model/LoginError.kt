/*
 * Groups the status, message and code strings of a login error, all of which are non-null.
 */
package com.dratetia.auth.login.model

data class LoginError(
    val status: String,
    val message: String,
    val code: String
)
