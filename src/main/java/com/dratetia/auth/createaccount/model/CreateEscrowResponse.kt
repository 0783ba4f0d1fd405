/*
 * Pairs a nullable status string with a nullable nested Data object that holds the escrow value.
 */
package com.dratetia.auth.createaccount.model

data class CreateEscrowResponse (
    val status: String?,
    val data: Data?
)
