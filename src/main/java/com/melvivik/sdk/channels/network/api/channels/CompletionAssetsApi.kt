/*
 * Reads and writes per-user asset state for a course: nested progress maps, quiz answers and
 * completion flags. Every call is marked Auth. The write methods return Unit, so success shows
 * only as the suspend call not throwing.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.network.api.annotations.auth.Auth
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CompletionAssetsApi {
    /**
     * The reply is a three-level map keyed by strings, and its leaf values are untyped, so callers
     * must cast them.
     */
    @Auth
    @GET("v1/courses/{channelId}/chapters/{chapterId}/userdata")
    suspend fun getAssetsInfo(
        @Path("channelId") channelId: String,
        @Path("chapterId") chapterId: String,
        @Query("tocId") tocId: String
    ): Map<String, Map<String, Map<String, Any>>>

    /**
     * The reply has the same map shape as getAssetsInfo but covers a whole course. The argument
     * goes straight after v1/courses/.
     */
    @Auth
    @GET("v1/courses/{chapterId}/userdata")
    suspend fun getCourseAssetsInfo(
        @Path("chapterId") chapterId: String
    ): Map<String, Map<String, Map<String, Any>>>

    /**
     * Clears the answer without the type segment that selectAnswer requires.
     */
    @Auth
    @DELETE("v1/courses/{channel_id}/assets/{asset_id}/answer")
    suspend fun resetAnswer(
        @Path("channel_id") channelId: String,
        @Path("asset_id") assetId: String
    )

    @Auth
    @PUT("v1/courses/{channel_id}/type/{type}/assets/{asset_id}/answer/{answer_id}")
    suspend fun selectAnswer(
        @Path("channel_id") channelId: String,
        @Path(
            "type"
        ) type: String,
        @Path("asset_id") assetId: String,
        @Path("answer_id") answerId: String
    )

    /**
     * isCompleted becomes the path segment true or false, and channelFlow fills the type segment.
     */
    @Auth
    @PUT("v1/courses/{channel_id}/type/{type}/assets/{asset_id}/completed/{is_completed}")
    suspend fun setCompleted(
        @Path("channel_id") channelId: String,
        @Path("type") channelFlow: String,
        @Path("asset_id") assetId: String,
        @Path("is_completed") isCompleted: Boolean
    )
}
