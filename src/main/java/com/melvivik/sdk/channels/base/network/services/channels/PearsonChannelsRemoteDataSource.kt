/*
 * Declares the remote calls for working with channels: listing and fetching channels, reading and
 * posting enrollment, registering a learner, marking a table-of-contents entry as viewed, reading
 * asset and channel statistics, voting and searching. Every call except getChannels takes a
 * channelId as its first argument. The interface holds no state and sets no order of calls; each
 * implementation decides how each request is made.
 */
package com.melvivik.sdk.channels.base.network.services.channels

import com.google.gson.JsonElement
import com.melvivik.sdk.channels.base.models.channels.dto.UserIdDto
import com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed.AssetViewedRequestDto
import com.melvivik.sdk.channels.base.network.models.channels.AssetUserDataStatsPayloadResponse
import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetStatsResponse
import com.melvivik.sdk.channels.base.network.models.channels.channel.ChannelStatisticsResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataRequestDto
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataResponse
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchRequestData
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchResponse

/**
 * All calls suspend, so they must be made from a coroutine. Several return JsonElement instead of a typed
 * response, which leaves field access to the caller.
 */
interface PearsonChannelsRemoteDataSource {

    suspend fun getChannels(): JsonElement
    suspend fun getChannelJsonById(channelId: String): JsonElement
    suspend fun getEnrollmentData(channelId: String): EnrollmentDataResponse
    /**
     * Returns a Boolean, so the outcome of the post comes back as a value the caller has to check.
     */
    suspend fun postEnrollmentData(
        channelId: String,
        request: EnrollmentDataRequestDto
    ): Boolean

    /**
     * Gives the caller no value back, so completion without an exception is the only sign that the
     * call went through.
     */
    suspend fun registerAsActiveLearner(
        channelId: String,
        userId: UserIdDto,
    )

    suspend fun setViewed(
        channelId: String,
        tocId: String,
        request: AssetViewedRequestDto
    )

    /**
     * This call and getAssetUserDataStats take the same channel, chapter and toc ids; this one
     * returns a list, and the other returns a single payload.
     */
    suspend fun getChannelAssetsStats(
        channelId: String,
        chapterId: String,
        tocId: String,
    ): List<ChannelAssetStatsResponse>

    suspend fun getAssetUserDataStats(
        channelId: String,
        chapterId: String,
        tocId: String,
    ): AssetUserDataStatsPayloadResponse

    suspend fun getChannelStatistics(channelId: String): ChannelStatisticsResponse

    /**
     * rank is a plain Int, and the interface sets no range for it.
     */
    suspend fun voteAsset(channelId: String, assetId: String, rank: Int)

    /**
     * This is the only call that wraps its outcome in Result, so a failure can come back as a
     * value and not only as an exception.
     */
    suspend fun searchInChannel(channelId: String, request: SearchRequestData): Result<SearchResponse>

    /**
     * Learners and problem assets come back as JsonElement and are read like getChannels.
     */
    suspend fun getChannelLearners(channelId: String): JsonElement

    suspend fun getProblemAssetsByChannelId(channelId: String): JsonElement
}
