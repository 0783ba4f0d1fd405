/*
 * Forwards a recent-courses request for a user id to the Braze API and returns the raw JSON, which
 * may be null, with the call wrapped in the error handler.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.google.gson.JsonElement
import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.services.channels.BrazeRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.BrazeApi

class BrazeRemoteDataSourceImpl(
    private val errorHandler: ErrorHandler,
    private val brazeApi: BrazeApi,
) : BrazeRemoteDataSource {

    override suspend fun getRecentCourses(userId: String): JsonElement? {
        return errorHandler.handleError {
            brazeApi.getRecentCourses(userId)
        }
    }
}
