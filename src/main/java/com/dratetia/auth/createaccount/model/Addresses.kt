/*
 * Wraps one required, non-null PostalAddress for account data.
 */
package com.dratetia.auth.createaccount.model

data class Addresses(
    val postalAddress: PostalAddress
)
