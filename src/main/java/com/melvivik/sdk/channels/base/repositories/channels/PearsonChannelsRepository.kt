/*
 * Defines the channel data contract: channel details, per-chapter asset stats, problem assets,
 * textbooks, statistics and channel catalogs, offered either as Flow streams of Resource states or
 * as suspend calls. Several reads come in remote and cached pairs, and the cached variants declare
 * CouldNotLoadCacheException. The interface also carries read-write launcher parameters for
 * practice and video assets.
 */
package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTextBookDto
import com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed.AssetViewedRequestDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExpertVideosPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPracticeAssetLauncherParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoAssetLauncherParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelStatistics
import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.repositories.channels.exceptions.CouldNotLoadCacheException
import kotlinx.coroutines.flow.Flow

/**
 * Asset DTOs keyed by string; returned together with ProblemHashMap by the problem-asset calls.
 */
typealias ChannelAssetsDtoMap = Map<String, ChannelAssetDto>
/**
 * Each string key maps to a list of strings; paired with ChannelAssetsDtoMap in the problem-asset
 * results.
 */
typealias ProblemHashMap = Map<String, List<String>>

interface PearsonChannelsRepository {
    // Emits Resource states for one channel rather than returning it once, unlike getRemoteChannel
    // and getCachedChannel.
    fun getChannel(id: String): Flow<Resource<ChannelDto>>
    fun getChannelAssetsStats(
        channelId: String,
        chapterId: String,
        tocId: String,
        forceRemoteUpdate: Boolean,
    ): Flow<Resource<ChannelAssetsStatsDto>>

    // Takes tocId before chapterId, unlike the other chapter-scoped methods, so positional callers
    // must keep this order.
    suspend fun setViewed(
        channelId: String,
        tocId: String,
        chapterId: String,
        topicId: String,
        assetId: String,
        type: AssetViewedRequestDto.TYPE,
    )

    // Returns a ChannelAssetsStatsDto rather than Unit, so callers receive stats back from the
    // vote call itself.
    suspend fun voteAsset(
        channelId: String,
        chapterId: String,
        tocId: String,
        assetId: String,
        rank: Int,
    ): ChannelAssetsStatsDto

    // The remote variant returns null on absence, while getCachedStatistics is non-null and
    // declares CouldNotLoadCacheException instead.
    suspend fun getRemoteStatistics(channelId: String): ChannelStatistics?

    @Throws(CouldNotLoadCacheException::class)
    suspend fun getCachedStatistics(channelId: String): ChannelStatistics
    // Suspend, nullable counterpart to the Flow-based getLocalChannelAssets below, taking the same
    // three ids.
    suspend fun getLocalChannelAssetsStats(
        channelId: String,
        chapterId: String,
        tocId: String,
    ): ChannelAssetsStatsDto?

    suspend fun getProblemAssets(channelId: String): Pair<ChannelAssetsDtoMap, ProblemHashMap>?

    @Throws(CouldNotLoadCacheException::class)
    suspend fun getCachedProblemAssets(channelId: String): Pair<ChannelAssetsDtoMap, ProblemHashMap>?
    suspend fun getRemoteChannel(channelId: String): ChannelDto?

    @Throws(CouldNotLoadCacheException::class)
    suspend fun getCachedChannel(channelId: String): ChannelDto?
    suspend fun getTextBooks(channelId: String): List<ChannelTextBookDto>?

    fun getProCoursesChannels(): Flow<Resource<ChannelsMap>>
    // The catalog streams take no arguments and report progress through Resource.
    fun getHighEducationChannels(): Flow<Resource<ChannelsMap>>
    fun getExpertVideos(): Flow<Resource<List<ChannelExpertVideosPojo>>>
    suspend fun registerAsActiveLearner(channelId: String)

    // Both launcher properties are nullable and writable, so every implementer must provide
    // backing storage and callers may clear them with null.
    var practiceLauncherParams: ChannelPracticeAssetLauncherParams?
    var videoLauncherParams: ChannelVideoAssetLauncherParams?

    fun getLocalChannelAssets(
        channelId: String,
        chapterId: String,
        tocId: String,
    ): Flow<Resource<ChannelAssetsStatsDto>>
}
