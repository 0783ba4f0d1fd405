/*
 * Payload of a verification-code send, with all three fields nullable.
 */
package com.dratetia.auth.signinhelp.model

data class SendVerificationCodeData(
    val ownerId: String? ,
    val enableResendCode: Boolean?,
    val formattedPhoneNumber: String?
)
