/*
 * Wraps an optional EscrowData under a nullable status string, and either field can be null.
 */
package com.dratetia.auth.createaccount.model

data class EscrowResponse(val status: String?, val data: EscrowData?)
