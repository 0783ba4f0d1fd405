/*
 * Holds one user's profile as a value: a required identity id plus optional name, institution,
 * entitlement, subscription and user-type flag fields.
 */
package com.dratetia.aqua.auth.model

import annotations.ModelAnnotation

/**
 * Only identityId must be passed; userName is the one reassignable field, and email defaults to
 * "Not Available" rather than null.
 */
@ModelAnnotation
data class UserProfileEntity constructor(
    val identityId: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val idpName: String? = null,
    var userName: String? = null,
    val institutionName: String? = null,
    val email: String? = "Not Available",
    val userType: String? = null,
    val loginAttemptCount: Int? =0,
    val canLaunchCourse: Boolean? = false,
    val entitlementLevel: String? = null,
    val entitlementTier: String? = null,
    val subscriptionType: String? = null,
    val subscriptionId: String? = null,
    val status: String? = null,
    val isMojoUser: Boolean? = false,
    val isDeemedUser: Boolean? = false,
    val isInternalUser: Boolean? = false
)
