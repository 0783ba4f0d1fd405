/*
 * Pairs a nullable status string with a nullable availability payload, so callers must null-check
 * both.
 */
package com.dratetia.auth.createaccount.model

data class EmailUserNameAvailableResponse (
    val status: String?,
    val data : CreateAccountEmailUsernameAvailability?
)
