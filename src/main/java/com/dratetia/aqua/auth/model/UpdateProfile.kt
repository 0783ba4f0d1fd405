/*
 * Immutable data class of four profile fields, each nullable and defaulting to null.
 */
package com.dratetia.aqua.auth.model

data class UpdateProfile(
    val country: String? = null,
    val studyLevel: String? = null,
    val dob: String? = null,
    val iesUserId: String? = null
)
