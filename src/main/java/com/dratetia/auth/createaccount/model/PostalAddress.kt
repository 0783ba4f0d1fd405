/*
 * Immutable postal address whose four fields are all non-null strings.
 */
package com.dratetia.auth.createaccount.model

data class PostalAddress(
        val city: String,
        val countryCode: String,
        val countryName: String,
        val stateOrProvince: String
)
