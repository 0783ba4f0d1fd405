/*
 * Serves the channel remote data source by passing each request to one of two HTTP clients, with
 * every call wrapped in the shared error handler. Most calls go to the channels API client, but
 * the raw channel JSON and the problem-asset list come from the CDN client. Each method is a thin
 * suspend wrapper, so failure handling is left to the handler. Search alone returns a Result
 * rather than its bare payload. No mutable state is kept, so calls need no set order.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.google.gson.JsonElement
import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.models.channels.dto.UserIdDto
import com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed.AssetViewedRequestDto
import com.melvivik.sdk.channels.base.network.models.channels.AssetUserDataStatsPayloadResponse
import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetStatsResponse
import com.melvivik.sdk.channels.base.network.models.channels.channel.ChannelStatisticsResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataRequestDto
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataResponse
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchRequestData
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchResponse
import com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.PearsonCdnApi
import com.melvivik.sdk.channels.network.api.channels.PearsonChannelsApi

/**
 * The three dependencies are injected as read-only fields and shared by all methods.
 */
class ChannelsRemoteDataSourceImpl(
    private val channelsApi: PearsonChannelsApi,
    private val pearsonCdnApi: PearsonCdnApi,
    private val errorHandler: ErrorHandler,
) : PearsonChannelsRemoteDataSource {

    override suspend fun getChannelAssetsStats(
        channelId: String,
        chapterId: String,
        tocId: String,
    ): List<ChannelAssetStatsResponse> {
        return errorHandler.handleError {
            // The channel, chapter and tocId values are passed on unchanged, so their checks and
            // scoping happen at the endpoint.
            channelsApi.getChannelAssetsStats(channelId, chapterId, tocId)
        }
    }

    override suspend fun getAssetUserDataStats(
        channelId: String,
        chapterId: String,
        tocId: String,
    ): AssetUserDataStatsPayloadResponse {
        return errorHandler.handleError {
            channelsApi.getAssetUserDataStats(channelId, chapterId, tocId)
        }
    }

    override suspend fun getChannels(): JsonElement {
        return errorHandler.handleError {
            channelsApi.getChannels()
        }
    }

    override suspend fun getChannelJsonById(channelId: String): JsonElement {
        return errorHandler.handleError {
            // This reads from the CDN client rather than the channels API and returns untyped JSON
            // for the caller to parse.
            pearsonCdnApi.getChannel(channelId)
        }
    }

    override suspend fun getChannelLearners(channelId: String): JsonElement {
        return errorHandler.handleError {
            channelsApi.getChannelLearners(channelId)
        }
    }

    override suspend fun getChannelStatistics(channelId: String): ChannelStatisticsResponse {
        return errorHandler.handleError {
            channelsApi.getChannelStatistics(channelId)
        }
    }

    override suspend fun getProblemAssetsByChannelId(channelId: String): JsonElement {
        return errorHandler.handleError {
            pearsonCdnApi.getProblemAssets(channelId)
        }
    }

    override suspend fun getEnrollmentData(channelId: String): EnrollmentDataResponse {
        return errorHandler.handleError {
            channelsApi.getEnrollmentData(channelId)
        }
    }

    override suspend fun postEnrollmentData(
        channelId: String,
        request: EnrollmentDataRequestDto,
    ): Boolean {
        return errorHandler.handleError {
            // Only the response's success flag is kept, and any other fields in the response are
            // dropped here.
            channelsApi.postEnrollmentData(channelId, request).success
        }
    }

    override suspend fun searchInChannel(
        channelId: String,
        request: SearchRequestData,
    ): Result<SearchResponse> {
        // Uses runCatchingError instead of handleError, so a failed search reaches the caller
        // inside a Result that must be checked.
        return errorHandler.runCatchingError {
            channelsApi.searchInChannel(channelId, request)
        }
    }

    override suspend fun registerAsActiveLearner(channelId: String, userId: UserIdDto) {
        // The function returns Unit, so no response payload from registration reaches the caller.
        return errorHandler.handleError {
            channelsApi.registerAsActiveLearner(channelId, userId)
        }
    }

    override suspend fun setViewed(channelId: String, tocId: String, request: AssetViewedRequestDto) {
        return errorHandler.handleError {
            channelsApi.setViewed(channelId, tocId, request)
        }
    }

    override suspend fun voteAsset(channelId: String, assetId: String, rank: Int) {
        // The handler's result is not returned here, which has the same Unit outcome as the
        // returned calls above. The rank is sent as given, with no range check in this method.
        errorHandler.handleError {
            channelsApi.voteAsset(channelId, assetId, rank)
        }
    }
}
