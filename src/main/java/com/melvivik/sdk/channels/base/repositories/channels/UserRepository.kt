/*
 * Declares a suspend lookup of a User by its id that may return null.
 */
package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.user.User

interface UserRepository {
    suspend fun getUser(userId: String): User?
}
