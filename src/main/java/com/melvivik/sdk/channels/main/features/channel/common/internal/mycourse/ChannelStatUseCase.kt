/*
 * Fetches statistics for one channel, reading the cache first and calling the remote source only
 * when the cache read throws CouldNotLoadCacheException.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse

import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelStatistics
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.repositories.channels.exceptions.CouldNotLoadCacheException

internal class ChannelStatUseCase(
    private val channelRepository: PearsonChannelsRepository
) {
    suspend operator fun invoke(channelId: String): ChannelStatistics? {
        // A null from either source is passed back to the caller as is, with no exception raised.
        return try {
            channelRepository.getCachedStatistics(channelId)
        }
        catch (error: CouldNotLoadCacheException) {
            channelRepository.getRemoteStatistics(channelId)
        }
    }
}
