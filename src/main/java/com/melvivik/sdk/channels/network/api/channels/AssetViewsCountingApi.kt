package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.network.api.annotations.auth.OptAuth
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

interface AssetViewsCountingApi {
    /**
     * Counts one view of an asset in the "guided" or "explore" flow.
     */
    @OptAuth
    @POST("v1/assets/{asset_id}/{channel_type}/views")
    suspend fun registerAssetHasViewed(
        @Path("asset_id") assetId: String,
        @Path("channel_type") channelTypeValue: String
    ): Response<Unit>
}
