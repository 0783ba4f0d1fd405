/*
 * Fetches one user's data by userId as a UserDataResponse.
 */
package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.network.models.channels.UserDataResponse

interface SubscriptionRemoteDataSource {
    suspend fun getUserData(userId: String): UserDataResponse
}
