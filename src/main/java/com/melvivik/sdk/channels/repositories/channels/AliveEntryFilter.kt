package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto

/**
 * Map filter that keeps entries whose stats are still alive.
 */
private class AliveEntryFilter(private val repository: ChannelsRepositoryImpl) :
    (Map.Entry<String, ChannelAssetsStatsDto>) -> Boolean {
    /**
     * Suppressed because isAlive is deprecated.
     */
    @Suppress("Deprecation")
    override fun invoke(entry: Map.Entry<String, ChannelAssetsStatsDto>): Boolean {
        // Only the entry's stats decide; the key is ignored.
        return repository.isAlive(entry.value)
    }
}
