/*
 * Declares suspending save, nullable read and removal of a single CommentsUser.
 */
package com.melvivik.sdk.channels.base.storage.user

import com.melvivik.sdk.channels.base.models.user.CommentsUser

interface CommentsUserStorage {
    suspend fun saveUser(commentsUser: CommentsUser)
    suspend fun getUser(): CommentsUser?
    suspend fun removeUser()
}
