/*
 * Immutable value combining an id and aggregate name with Addresses and a Location.
 */
package com.dratetia.auth.createaccount.model

data class Organization(
        val addresses: Addresses,
        val aggregateName: String,
        val id: String,
        val location: Location
)
