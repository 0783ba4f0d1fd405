/*
 * Reads and adds a user's freemium assets for a course. Both authenticated calls hit the same
 * freemium/course/{courseId} URL and differ only as GET and POST.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.base.network.models.channels.FreemiumAddAssetBody
import com.melvivik.sdk.channels.base.network.models.channels.FreemiumAddAssetResponse
import com.melvivik.sdk.channels.base.network.models.channels.FreemiumUserAssetsResponse
import com.melvivik.sdk.channels.network.api.annotations.auth.Auth
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FreemiumUserAssetsApi {

    @Auth
    @GET("freemium/course/{courseId}")
    suspend fun getAssets(
        @Path("courseId") channelId: String
    ): FreemiumUserAssetsResponse

    /**
     * The channelId argument fills the courseId placeholder, and the asset info is serialized as
     * the request body.
     */
    @Auth
    @POST("freemium/course/{courseId}")
    suspend fun addAsset(
        @Path("courseId") channelId: String,
        @Body assetInfo: FreemiumAddAssetBody
    ): FreemiumAddAssetResponse

}
