/*
 * Declares one authenticated Retrofit GET. It fetches a user's recent courses as an untyped JSON
 * tree, which the caller reads itself.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.google.gson.JsonElement
import com.melvivik.sdk.channels.network.api.annotations.auth.Auth
import retrofit2.http.GET
import retrofit2.http.Path

interface BrazeApi {
    @Auth
    @GET("v1/users/{userId}/recentCourses")
    suspend fun getRecentCourses(@Path("userId") userId: String): JsonElement
}
