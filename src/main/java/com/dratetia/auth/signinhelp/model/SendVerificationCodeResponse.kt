/*
 * Response envelope pairing a status string with optional SendVerificationCodeData.
 */
package com.dratetia.auth.signinhelp.model

data class SendVerificationCodeResponse(
    val status: String? ,
    val data: SendVerificationCodeData?
)
