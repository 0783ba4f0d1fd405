/*
 * Carries three nullable fields: an owner id, a resend-code flag and a formatted phone number.
 */
package com.dratetia.auth.createaccount.model

data class CreateAccountOTPData(
    val ownerId: String?,
    val enableResendCode: Boolean?,
    val formattedPhoneNumber: String?
)
