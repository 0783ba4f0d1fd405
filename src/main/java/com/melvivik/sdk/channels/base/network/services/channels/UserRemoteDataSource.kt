/*
 * Fetches a user by id; the nullable User lets the lookup return no user.
 */
package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.models.user.User

interface UserRemoteDataSource {
    suspend fun getUser(userId: String): User?
}
