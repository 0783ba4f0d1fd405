/*
 * Groups optional activity, e-reader settings, a server-updated time string and user id.
 */
package com.dratetia.aqua.bookShelf.model

data class UserLevelUserPreferences(
    val userActivity: UserActivity? = null,
    val eReaderSettings: EReaderSettings? = null,
    val serverUpdatedTime: String? = null,
    val userId: String? = null
)
