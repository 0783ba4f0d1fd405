package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.BrisaBexPopularQuestionData
import com.melvivik.sdk.channels.base.network.services.channels.BrisaBexRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.BrisaBexRepository

/** The AI tutor's popular questions of a channel, read from the back end each time. */
class BrisaBexRepositoryImpl(
    private val remoteDataSource: BrisaBexRemoteDataSource
) : BrisaBexRepository {

    override suspend fun getPopularQuestion(channelId: String): List<BrisaBexPopularQuestionData> =
        remoteDataSource.getPopularQuestion(channelId)
}
