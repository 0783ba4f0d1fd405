/*
 * Fetches the text solution for one asset in a channel from the remote source, returning the
 * wrapped value, or null when the response is null.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.network.services.channels.PracticeRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.PracticeRepository

internal class PracticeRepositoryImpl(
    private val remoteDataSource: PracticeRemoteDataSource,
) : PracticeRepository {

    override suspend fun getTextSolution(channelId: String, assetId: String): String? {
        return remoteDataSource.getTextSolution(channelId, assetId)?.value
    }
}
