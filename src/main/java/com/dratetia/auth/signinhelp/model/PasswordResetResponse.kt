package com.dratetia.auth.signinhelp.model

/**
 * Response model for password reset API
 */
data class PasswordResetResponse(
    val status: String?,
    val data: Any?
)
