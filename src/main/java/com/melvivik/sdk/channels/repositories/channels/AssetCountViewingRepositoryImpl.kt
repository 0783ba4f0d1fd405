package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.network.services.channels.AssetViewsCounterRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository
import com.melvivik.sdk.channels.base.storage.viewcounting.ChannelsAssetViewsCounterStorage

/**
 * Sends a view of an asset to the views counter at most once per required gap (the delta the
 * gap-duration repository keeps in the same storage); records older than the gap are dropped.
 */
class AssetCountViewingRepositoryImpl(
    private val storage: ChannelsAssetViewsCounterStorage,
    private val remoteDataSource: AssetViewsCounterRemoteDataSource,
) : AssetCountViewingRepository {

    override suspend fun countAssetViewed(assetId: String, channelType: ChannelType) {
        val now = System.currentTimeMillis()
        val delta = storage.getRequestTimeDeltaMs() ?: 0L
        storage.filterOutDurationRecords { sentAt -> now - sentAt >= delta }
        if (storage.getLastPostRequestToCountViewsSentMillis(assetId, channelType) != null) return
        if (remoteDataSource.registerAssetViewing(assetId, channelType)) {
            storage.setLastPostRequestToCountViewsSentMillis(assetId, channelType, now)
        }
    }
}
