/*
 * Pairs a nullable status string with nullable CreateAccountOTPData, so either may be absent.
 */
package com.dratetia.auth.createaccount.model

data class SendCreateAccountOTPResponse(val status: String?, val data: CreateAccountOTPData?)
