/*
 * Holds one nullable string field, and CreateEscrowResponse nests this class as its data.
 */
package com.dratetia.auth.createaccount.model

data class Data (
    val createAccountEscrow: String?
)
