package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingGapDurationRepository
import com.melvivik.sdk.channels.base.storage.viewcounting.ChannelsAssetViewsCounterStorage

/**
 * Keeps the gap between two counted views of one asset in the views-counter storage (none set: 0).
 */
class AssetCountViewingGapDurationRepositoryImpl(
    private val storage: ChannelsAssetViewsCounterStorage,
) : AssetCountViewingGapDurationRepository {

    override suspend fun setCurrentRequiredDeltaMs(newDelta: Long) = storage.setRequestTimeDeltaMs(newDelta)

    override suspend fun getCurrentRequiredDeltaMs(): Long = storage.getRequestTimeDeltaMs() ?: 0L
}
