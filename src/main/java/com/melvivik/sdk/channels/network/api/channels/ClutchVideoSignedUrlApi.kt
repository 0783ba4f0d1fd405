/*
 * Fetches a signed-URL response for one asset of a course through a single Retrofit GET. Both ids
 * are URL-encoded path segments, and the call has no auth annotation.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.base.network.models.channels.ClutchSignedUrlResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface ClutchVideoSignedUrlApi {
    @GET("v1/courses/{course_id}/assets/{asset_id}/signed-url")
    suspend fun getVideoInfo(
        @Path("course_id") courseId: String,
        @Path("asset_id") assetId: String
    ): ClutchSignedUrlResponse
}
