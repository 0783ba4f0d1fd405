/*
 * Declares suspend remote calls that load a channel's course data: a layout as a list of strings,
 * plus asset lists and recommendations keyed by channel and tocId.
 */
package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.network.models.channels.mycourse.AssetResponse
import com.melvivik.sdk.channels.base.network.models.channels.mycourse.MyCourseRecommendationsResponse

interface MyCourseRemoteDataSource {

    /**
     * Needs only the channel id, while every other call here also takes a tocId.
     */
    suspend fun getLayout(channelId: String): List<String>

    suspend fun getRecentAssets(channelId: String, tocId: String): List<AssetResponse>

    suspend fun getStartWith(channelId: String, tocId: String): List<AssetResponse>

    suspend fun getPopularTopics(channelId: String, tocId: String): List<AssetResponse>

    suspend fun getUserTopics(channelId: String, tocId: String): MyCourseRecommendationsResponse

}
