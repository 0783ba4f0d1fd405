/*
 * Fetches a user's data by passing the id to UserApi.getUserData inside errorHandler.handleError
 * and returning the UserDataResponse unmapped.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.models.channels.UserDataResponse
import com.melvivik.sdk.channels.base.network.services.channels.SubscriptionRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.UserApi

class SubscriptionRemoteDataSourceImpl(
    private val errorHandler: ErrorHandler,
    private val userApi: UserApi
) : SubscriptionRemoteDataSource {

    override suspend fun getUserData(userId: String): UserDataResponse {
        // UserRemoteDataSourceImpl makes the same getUserData call but maps the response to a User
        // instead.
        return errorHandler.handleError { userApi.getUserData(userId) }
    }
}
