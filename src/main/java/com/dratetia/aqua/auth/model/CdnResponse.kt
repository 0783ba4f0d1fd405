/*
 * Immutable data class pairing a required name string with a value string.
 */
package com.dratetia.aqua.auth.model

data class CdnResponse(
    val name: String, val value: String
)
