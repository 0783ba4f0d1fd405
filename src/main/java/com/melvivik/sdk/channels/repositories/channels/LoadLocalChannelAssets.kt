/*
 * Emits one cached ChannelAssetsStatsDto from the in-memory assetsStats map, or an error when no
 * usable entry exists. Every failed check is turned into an exception and caught below, so the
 * collector receives either Resource.Error or Resource.SuccessLocal, never both.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import com.melvivik.sdk.channels.base.network.Resource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ChannelsRepositoryImpl.loadLocalChannelAssets(
    flow: FlowCollector<Resource<ChannelAssetsStatsDto>>,
    channelId: String,
    chapterId: String,
    tocId: String
) {
    // load data from local storage map provided
    val cached = try {
        // The key joins the ids without a separator, so "a","bc","d" and "ab","c","d" both give
        // "abcd". The per-field takeIf checks reject such a mismatched entry, and isAlive rejects
        // an expired one.
        assetsStats[channelId + chapterId + tocId]
            ?.takeIf { it.channelId == channelId }
            ?.takeIf { it.chapterId == chapterId }
            ?.takeIf { it.tocId == tocId }
            ?.takeIf { isAlive(it) }
            ?: run {
            // Reached when the key is missing or any check returns null.
            throw Exception("No cache data exists")
        }
    } catch (e: Exception) {
        flow.emit(Resource.Error(e))
        // Stops here so SuccessLocal is not emitted after the error.
        return
    }
    flow.emit(Resource.SuccessLocal(cached))
}
