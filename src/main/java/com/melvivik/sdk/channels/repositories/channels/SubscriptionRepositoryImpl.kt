/*
 * Fetches subscription user data for the current user inside suspendWithRetry with an argument of
 * 2. It reads the user id, calls the remote source and maps the response. Each stage logs its own
 * failure and rethrows it, so the retry helper sees every error. Any exception that escapes the
 * retry is logged once more and turned into null, so callers get null rather than an exception.
 */
package com.melvivik.sdk.channels.repositories.channels

import android.util.Log
import com.melvivik.sdk.channels.base.mappers.channels.topojo.SubscriptionUserDataResponseToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.SubscriptionUserDataDto
import com.melvivik.sdk.channels.base.network.models.channels.UserDataResponse
import com.melvivik.sdk.channels.base.network.services.channels.SubscriptionRemoteDataSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionRepository
import com.melvivik.sdk.channels.base.utils.coroutines.suspendWithRetry

class SubscriptionRepositoryImpl(
    private val authProvider: AuthProvider,
    private val remoteDataSource: SubscriptionRemoteDataSource
) : SubscriptionRepository {

    companion object {
        private val TAG = SubscriptionRepositoryImpl::class.java.simpleName
    }

    override suspend fun getUserData(): SubscriptionUserDataDto? {
        return try {
            suspendWithRetry(2) {
                val userId = try {
                    authProvider.getUserId()
                } catch (e: Exception) {
                    Log.e(TAG, "Error getting user ID from authProvider: ${e.message}", e)
                    // Rethrowing lets the retry helper and the outer catch handle the failure.
                    throw e
                }
                
                // A blank id counts as anonymous: the lambda returns null and the remote call is
                // skipped.
                if (userId.isBlank()) {
                    Log.i(TAG, "User is anonymous userData is null")
                    return@suspendWithRetry null
                }

                val response: UserDataResponse = try {
                    remoteDataSource.getUserData(userId)
                } catch (e: Exception) {
                    Log.e(TAG, "Error getting user data from remoteDataSource: ${e.message}", e)
                    throw e
                }

                try {
                    SubscriptionUserDataResponseToPojoMapper.map(response)
                } catch (e: Exception) {
                    Log.e(TAG, "Error mapping user data: ${e.message}", e)
                    throw e
                }
            }
        } catch (e: Exception) {
            // Logs e.cause as well, since a wrapped failure may carry the real reason there.
            Log.e(TAG, "Error getting subscription user data: ${e.message}, \n${e.cause}", e)
            null
        }
    }
}
