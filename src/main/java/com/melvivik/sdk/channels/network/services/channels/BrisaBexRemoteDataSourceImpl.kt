/*
 * Loads a channel's popular questions through the error handler and wraps each raw item in
 * BrisaBexPopularQuestionData.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.models.channels.pojo.BrisaBexPopularQuestionData
import com.melvivik.sdk.channels.base.network.services.channels.BrisaBexRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.BrisaBexApi

internal class BrisaBexRemoteDataSourceImpl(
    private val brisaBexApi: BrisaBexApi,
    private val errorHandler: ErrorHandler,
) : BrisaBexRemoteDataSource {
    override suspend fun getPopularQuestion(channelId: String): List<BrisaBexPopularQuestionData> =
        errorHandler.handleError {
            val response = brisaBexApi.getPopularQuestions(channelId)
            // Order is kept, and an empty response gives an empty list.
            response.map { question -> BrisaBexPopularQuestionData(question) }
        }
}
