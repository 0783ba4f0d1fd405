package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.base.network.models.channels.BoclipsVideoInfoResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface BoclipsVideoInfoApi {
    /**
     * The header carries the video service's own token ("<type> <token>"), not the user's.
     */
    @GET("v1/videos/{id}")
    suspend fun getVideoInfo(
        @Path("id") id: String,
        @Header("Authorization") authHeader: String
    ): BoclipsVideoInfoResponse
}
