/*
 * Holds a slimmer user profile: identity id, names, email and access flags.
 */
package com.dratetia.aqua.auth.model

/**
 * Only identityId is required; userName alone can be reassigned.
 */
data class UserProfileNewEntity(
    val identityId: String,
    val firstName: String? = null,
    val lastName: String? = null,
    var userName: String? = null,
    val email: String? = "Not Available",
    val isInternalUser: Boolean? = false,
    val isSocialUser: Boolean? = false,
    val hasChannelsAccess: Boolean? = false
)
