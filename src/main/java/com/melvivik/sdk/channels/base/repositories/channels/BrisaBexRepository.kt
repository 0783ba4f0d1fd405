package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.BrisaBexPopularQuestionData

/**
 * Repository for getting popular question for chatbot
 */
interface BrisaBexRepository {

    /**
     * The result is a non-null list, so a channel with no questions should come back as an empty
     * list.
     */
    suspend fun getPopularQuestion(channelId: String): List<BrisaBexPopularQuestionData>
}
