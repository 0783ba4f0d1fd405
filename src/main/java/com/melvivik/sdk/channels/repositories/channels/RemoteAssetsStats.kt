/*
 * Fetches per-asset stats for one channel chapter by passing the three ids straight to the
 * repository's remote data source.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetStatsResponse

internal suspend fun remoteAssetsStats(
    repository: ChannelsRepositoryImpl,
    channelId: String,
    chapterId: String,
    localTocId: String
): List<ChannelAssetStatsResponse> {
    // No anonymous-user check here, so this request is made for every user.
    return repository.remoteDataSource.getChannelAssetsStats(channelId, chapterId, localTocId)
}
