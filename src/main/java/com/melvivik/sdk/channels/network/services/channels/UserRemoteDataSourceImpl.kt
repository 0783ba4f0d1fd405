/*
 * Loads a user by calling UserApi.getUserData and converting the response with toUser, passing the
 * requested id along to the mapper.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.mappers.channels.topojo.toUser
import com.melvivik.sdk.channels.base.models.user.User
import com.melvivik.sdk.channels.base.network.services.channels.UserRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.UserApi

class UserRemoteDataSourceImpl(
    private val userApi: UserApi,
    private val errorHandler: ErrorHandler
) : UserRemoteDataSource {

    override suspend fun getUser(userId: String): User? {
        // The toUser mapping runs inside the handleError block, so a failure while mapping goes
        // through the same handler as a failed request.
        return errorHandler.handleError { userApi.getUserData(userId).toUser(userId) }
    }
    
}
