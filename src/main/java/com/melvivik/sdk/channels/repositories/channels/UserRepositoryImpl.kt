/*
 * Forwards user lookup by id straight to the remote data source and returns its result, including
 * null, without mapping or caching.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.models.user.User
import com.melvivik.sdk.channels.base.network.services.channels.UserRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.UserRepository

class UserRepositoryImpl(
    private val remoteDataSource: UserRemoteDataSource
) : UserRepository {
    override suspend fun getUser(userId: String): User? = remoteDataSource.getUser(userId)
}
