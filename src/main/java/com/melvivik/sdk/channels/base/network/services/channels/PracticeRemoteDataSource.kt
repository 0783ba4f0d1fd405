/*
 * Fetches the text solution for one asset in a channel, found by channel and asset ids, as an
 * MCQSolutionResponse.
 */
package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.network.models.channels.MCQSolutionResponse

interface PracticeRemoteDataSource {

    suspend fun getTextSolution(
        channelId: String,
        assetId: String,
    ): MCQSolutionResponse

}
