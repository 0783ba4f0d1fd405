/*
 * Fetches My Course data for a channel. Each method passes its arguments unchanged to the matching
 * MyCourseApi call and runs that call inside errorHandler.handleError, which decides how failures
 * reach the caller. The layout needs only the channel id. Popular topics, recent assets,
 * start-with items and user topics also take tocId.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.models.channels.mycourse.AssetResponse
import com.melvivik.sdk.channels.base.network.models.channels.mycourse.MyCourseRecommendationsResponse
import com.melvivik.sdk.channels.base.network.services.channels.MyCourseRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.MyCourseApi

internal class MyCourseRemoteDataSourceImpl(
    private val myCourseApi: MyCourseApi,
    private val errorHandler: ErrorHandler
) : MyCourseRemoteDataSource {

    /**
     * The layout comes back as plain strings rather than AssetResponse models.
     */
    override suspend fun getLayout(channelId: String): List<String> {
        return errorHandler.handleError {
            myCourseApi.getLayout(channelId)
        }
    }

    override suspend fun getPopularTopics(
        channelId: String,
        tocId: String
    ): List<AssetResponse> {
        return errorHandler.handleError {
            myCourseApi.getPopularTopics(channelId, tocId)
        }
    }

    override suspend fun getRecentAssets(
        channelId: String,
        tocId: String
    ): List<AssetResponse> {
        return errorHandler.handleError {
            myCourseApi.getRecentAssets(channelId, tocId)
        }
    }

    override suspend fun getStartWith(
        channelId: String,
        tocId: String
    ): List<AssetResponse> {
        return errorHandler.handleError {
            myCourseApi.getStartWith(channelId, tocId)
        }
    }

    /**
     * Unlike the other tocId lookups, this one returns a single MyCourseRecommendationsResponse
     * rather than a list.
     */
    override suspend fun getUserTopics(
        channelId: String,
        tocId: String
    ): MyCourseRecommendationsResponse {
        return errorHandler.handleError {
            myCourseApi.getUserTopics(channelId, tocId)
        }
    }
}
