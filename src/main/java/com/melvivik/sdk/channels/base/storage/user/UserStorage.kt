/*
 * Declares suspending save, nullable read and removal of a single User.
 */
package com.melvivik.sdk.channels.base.storage.user

import com.melvivik.sdk.channels.base.models.user.User

interface UserStorage {
    suspend fun saveUser(user: User)
    suspend fun getUser(): User?
    suspend fun removeUser()
}
