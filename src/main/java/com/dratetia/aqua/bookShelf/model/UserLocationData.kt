/*
 * Holds a nullable UserLocation list with no default, so callers must pass it, even as null.
 */
package com.dratetia.aqua.bookShelf.model

data class UserLocationData(
    val userLocation: List<UserLocation>?,
)
