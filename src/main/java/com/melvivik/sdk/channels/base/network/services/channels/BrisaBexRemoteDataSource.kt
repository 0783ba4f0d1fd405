package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.BrisaBexPopularQuestionData

/**
 * Interface responsible for fetching popular AI tutor questions.
 */
interface BrisaBexRemoteDataSource {

    /**
     * Returns the popular questions for one channel as a list, which may be empty.
     */
    suspend fun getPopularQuestion(
        channelId: String
    ): List<BrisaBexPopularQuestionData>
}
