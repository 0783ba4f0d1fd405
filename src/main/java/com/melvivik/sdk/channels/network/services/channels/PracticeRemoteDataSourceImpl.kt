/*
 * Fetches the text solution for a practice asset by forwarding the channel and asset ids to
 * PracticeApi inside errorHandler.handleError.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.models.channels.MCQSolutionResponse
import com.melvivik.sdk.channels.base.network.services.channels.PracticeRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.PracticeApi

internal class PracticeRemoteDataSourceImpl(
    private val practiceApi: PracticeApi,
    private val errorHandler: ErrorHandler
) : PracticeRemoteDataSource {

    /**
     * Calls the API method getMSQTextSolution, passing channelId and then assetId in that order.
     */
    override suspend fun getTextSolution(channelId: String, assetId: String): MCQSolutionResponse {
        return errorHandler.handleError {
            practiceApi.getMSQTextSolution(channelId, assetId)
        }
    }
}
