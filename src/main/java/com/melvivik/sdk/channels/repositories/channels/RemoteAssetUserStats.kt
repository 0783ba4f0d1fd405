package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.network.models.channels.AssetUserDataStatsPayloadResponse

// Anonymous users have no per-user stats, so nothing is fetched for them.
internal suspend fun remoteAssetUserStats(
    repository: ChannelsRepositoryImpl,
    channelId: String,
    chapterId: String,
    localTocId: String
): AssetUserDataStatsPayloadResponse? {
    // Returning null here skips the network call, so callers must accept a missing payload.
    return if (repository.isUserAnonymous()) {
        null
    } else {
        repository.remoteDataSource.getAssetUserDataStats(channelId, chapterId, localTocId)
    }
}
