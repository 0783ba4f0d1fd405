/*
 * Fetches video info for an id through the error handler, passing the caller's token as an
 * explicit authorization header rather than relying on shared client state.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.models.channels.BoclipsVideoInfoResponse
import com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoInfoRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.BoclipsVideoInfoApi

internal class BoclipsVideoInfoRemoteDataSourceImpl(
    private val videoApi: BoclipsVideoInfoApi,
    private val errorHandler: ErrorHandler,
) : BoclipsVideoInfoRemoteDataSource {
    override suspend fun getBoclipsVideoInfo(
        id: String,
        tokenType: String,
        accessToken: String,
    ): BoclipsVideoInfoResponse = errorHandler.handleError {
        videoApi.getVideoInfo(
            id = id,
            authHeader = "$tokenType $accessToken"
        )
    }
}
