/*
 * Holds per-user activity flags and counters, each nullable and defaulting to null, so callers may
 * set any subset.
 */
package com.dratetia.aqua.bookShelf.model

data class UserActivity(
    val isFirstLogin: Boolean? = null,
    val isFirstTimeBrisaBexUser: Boolean? = null,
    val brisaBexAutoOpenCount: Int? = null,
    val bookMappedChannelOnboard: Boolean? = null,
    val promptShownCount: Int? = null,
    val bookWithOnboard: Boolean? = null
)
