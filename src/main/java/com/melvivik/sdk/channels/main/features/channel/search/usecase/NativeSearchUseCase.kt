/*
 * Searches one table of contents within a channel for a query: the use case packs the query and
 * table-of-contents id into a request and hands back the remote data source's result as it is.
 */
package com.melvivik.sdk.channels.main.features.channel.search.usecase

import com.melvivik.sdk.channels.base.network.models.channels.search.SearchRequestData
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchResponse
import com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource

class NativeSearchUseCase(
    private val remoteDataSource: PearsonChannelsRemoteDataSource
) {
    suspend operator fun invoke(
        channelId: String,
        tocId: String,
        query: String
    ): Result<SearchResponse> =
        remoteDataSource.searchInChannel(
            channelId,
            SearchRequestData(
                query,
                tocId
            )
        )
}
