/*
 * Declares Retrofit endpoints for flashcard activity, recommendations and key-term deck activity.
 * `{source}` is filled from the `source` argument. The two `Call` methods need the caller to
 * execute or enqueue them, while the recommendation method returns an RxJava `Single`, so the
 * Retrofit instance must have an RxJava call adapter.
 */
package com.melvivik.vegareader.belvivio.worker

import com.melvivik.vegareader.belvivio.model.KeyTermDeckActivityRequest
import com.melvivik.vegareader.belvivio.model.KeyTermDeckActivityResponse
import com.melvivik.vegareader.belvivio.model.PlaActivityRequest
import com.melvivik.vegareader.belvivio.model.PlaActivityResponse
import com.melvivik.vegareader.belvivio.model.PlaRecommendation
import com.melvivik.vegareader.belvivio.model.RecommendationRequest
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface LannoZaApi {
    @POST("v1/flashcards/{source}/activity")
    fun submitActivities(
        @Path("source") source: String,
        @Body request: PlaActivityRequest
    ): Call<PlaActivityResponse?>

    @POST("v1/flashcards/{source}/recommendation")
    fun getRecommendations(
        @Path("source") source: String,
        @Body recommendationRequest: RecommendationRequest
    ): Single<PlaRecommendation>

    @Headers("Content-Type: application/json")
    @POST("api/1.0/flashcards/mmi/deckActivity")
    fun fetchKeyTermDeckActivity(@Body request: KeyTermDeckActivityRequest): Call<KeyTermDeckActivityResponse?>

}
