/*
 * Loads asset statistics for one channel, chapter and toc entry and emits them to the given flow
 * collector, either from the repository's in-memory cache or from two remote requests run in
 * parallel. Cache entries are keyed by joining the three ids, but a hit also needs the stored toc
 * id to equal localTocId, isAlive to accept it, and no forced refresh.
 */
package com.melvivik.sdk.channels.repositories.channels

import android.util.Log
import com.melvivik.sdk.channels.base.mappers.channels.todto.AssetUserDataStatsResponseToDtoMappers
import com.melvivik.sdk.channels.base.mappers.channels.todto.ChannelAssetStatsResponseToDtoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import com.melvivik.sdk.channels.base.network.Resource
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ChannelsRepositoryImpl.loadChannelAssetsStats(
    flowCollector: FlowCollector<Resource<ChannelAssetsStatsDto>>,
    channelId: String,
    chapterId: String,
    tocId: String,
    localTocId: String,
    forceRemoteUpdate: Boolean
) {
    supervisorScope {
        val key = "$channelId$chapterId$tocId"
        val cachedAssetsStats = assetsStats[key]

        if (cachedAssetsStats != null && cachedAssetsStats.channelId == channelId && cachedAssetsStats.chapterId == chapterId &&
            cachedAssetsStats.tocId == localTocId && isAlive(cachedAssetsStats) && !forceRemoteUpdate
        ) {
            flowCollector.emit(Resource.SuccessRemote(cachedAssetsStats))
        } else {
            // Both requests start at once; under supervisorScope a failing child does not cancel
            // its sibling, and its exception surfaces only at await.
            val remoteAssets = async {
                remoteAssetsStats(this@loadChannelAssetsStats, channelId, chapterId, localTocId)
            }
            val remoteUserStats = async {
                remoteAssetUserStats(this@loadChannelAssetsStats, channelId, chapterId, localTocId)
            }

            var result = ChannelAssetsStatsDto(channelId, chapterId, localTocId, assetsStats = emptyList(), assetUserStats = emptyMap())
            // Once the assets are mapped, a later failure without user stats still emits the assets
            var assetsLoaded = false
            var assetsUserStats: Map<String, ChannelAssetsStatsDto.AssetUserStatsDto>? = null
            try {
                val assetsNonUser = ChannelAssetStatsResponseToDtoMapper.map(remoteAssets.await())
                result = result.copy(assetsStats = assetsNonUser)
                assetsLoaded = true

                // For anonymous users the user-stats request still runs but is never awaited, so
                // the result ends with an empty user-stats map.
                assetsUserStats = if (isUserAnonymous()) {
                    Log.i("ChannelsRepositoryImpl", "User is anonymous userStats is null")
                    null
                } else {
                    AssetUserDataStatsResponseToDtoMappers.map(remoteUserStats.await())
                }

                result = result.copy(assetUserStats = assetsUserStats ?: emptyMap())
                assetsStats[key] = result
            } catch (e: Exception) {
                // Whenever assetsLoaded is true, assetsUserStats is still null unless the failure
                // came after it was assigned, so a user-stats failure caches and emits the assets
                // with empty user stats.
                if (assetsUserStats == null && assetsLoaded) {
                    result = result.copy(assetUserStats = emptyMap())
                    assetsStats[key] = result
                } else {
                    assetsLoaded = false
                    flowCollector.emit(Resource.Error(e))
                    Log.e("ChannelsRepositoryImpl", "Error getting assets stats: ${e.message}", e)
                }
            }
            if (assetsLoaded) {
                flowCollector.emit(Resource.SuccessRemote(result))
            }
        }

        // Pruning runs on both the cache-hit and fetch paths, only past 16 entries, and drops only
        // entries isAlive rejects, so live entries can keep the cache above 16.
        if (assetsStats.count() > 16) {
            assetsStats.entries.removeAll { !isAlive(it.value) }
        }
    }
}
