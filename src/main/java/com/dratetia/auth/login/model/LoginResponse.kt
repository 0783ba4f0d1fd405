/*
 * Wraps a nullable status and a nullable LoginResponseData payload, so callers must null-check
 * both.
 */
package com.dratetia.auth.login.model

data class LoginResponse(
    val status: String?,
    val data: LoginResponseData?
)
