/*
 * Wraps an optional UserActivity, which is null when omitted.
 */
package com.dratetia.aqua.bookShelf.model

data class UserActivityPayload(
    val userActivity: UserActivity? = null
)
