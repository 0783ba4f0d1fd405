/*
 * Declares a single Retrofit GET for recommendations, with all parameters sent in the query
 * string.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations.RecommendationsDetailsDto
import com.dratetia.brisabex.network.Result
import retrofit2.http.GET
import retrofit2.http.Query

interface RecommendationsApi {
    /**
     * All four query values are non-null Strings, so every request carries each parameter.
     */
    @GET("api/2.0/recommendations")
    suspend fun fetchRecommendations(
        @Query("contextKey") contextKey: String,
        @Query("contextValue") contextValue: String,
        @Query("pageId") pageId: String,
        @Query("indexId") indexId: String,
    ):Result<RecommendationsDetailsDto>
}
