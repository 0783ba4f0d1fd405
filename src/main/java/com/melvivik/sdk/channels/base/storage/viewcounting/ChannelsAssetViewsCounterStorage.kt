/*
 * Declares suspending storage for an optional request time delta in milliseconds, and the last
 * view-count request time per asset id and ChannelType pair.
 */
package com.melvivik.sdk.channels.base.storage.viewcounting

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

interface ChannelsAssetViewsCounterStorage {
    suspend fun getRequestTimeDeltaMs(): Long?
    suspend fun setRequestTimeDeltaMs(deltaMs: Long)
    suspend fun setLastPostRequestToCountViewsSentMillis(assetId: String, channelType: ChannelType,
                                                         requestMillis: Long)

    suspend fun getLastPostRequestToCountViewsSentMillis(
        assetId: String,
        channelType: ChannelType
    ): Long?

    suspend fun filterOutDurationRecords(callbackToFilterOut: (Long) -> Boolean)
}
