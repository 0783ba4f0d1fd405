/*
 * Declares the Retrofit service for study-prep decks, flash cards, chapter card counts,
 * favourites, confidence ratings, card feedback and learning-analytics activity and
 * recommendations. Every call is a suspend function that wraps its decoded response in ApiResult,
 * so it must be awaited from a coroutine. Methods whose verb annotation has no path take their
 * address through @Url, which overrides the service's base URL. The others carry a fixed relative
 * path that is resolved against that base URL. Each call sends the tenant id and key as headers,
 * and most calls with a body also pass the Content-Type header explicitly.
 */
package com.dratetia.study.api

import app.network.ApiResult
import com.dratetia.study.model.prep.StudyCardFeedBackModel
import com.dratetia.study.model.prep.StudyCardFeedBackResponseModel
import com.dratetia.study.model.prep.StudyChapterCardCountDetailResponse
import com.dratetia.study.model.prep.StudyChapterCardCountRequest
import com.dratetia.study.model.prep.StudyChapterCardCountResponse
import com.dratetia.study.model.prep.StudyChapterCardModel
import com.dratetia.study.model.prep.StudyConfidenceRateRequest
import com.dratetia.study.model.prep.StudyConfidenceRateResponse
import com.dratetia.study.model.prep.StudyPrepActivityRequest
import com.dratetia.study.model.prep.StudyPrepActivityResponse
import com.dratetia.study.model.prep.StudyPrepCardFavourites
import com.dratetia.study.model.prep.StudyPrepContentFlashCard
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepDeckActivities
import com.dratetia.study.model.prep.StudyPrepDeckModel
import com.dratetia.study.model.prep.StudyPrepDecks
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepProgress
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.prep.StudyPrepRecommendationRequest
import com.dratetia.study.model.prep.StudyPrepRecommendationResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface StudyPrepInterface {
    /**
     * The caller builds the whole address, and the count request goes as the body, serialised by
     * whatever converter the Retrofit instance was built with.
     */
    @POST
    suspend fun chapterCardCount(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body cardCountRequest: StudyChapterCardCountRequest
    ): ApiResult<ArrayList<StudyChapterCardCountResponse>>

    /**
     * A null deckCategories is dropped by Retrofit, so the request then goes out with no
     * deckCategories parameter at all.
     */
    @GET
    suspend fun chapterCardCountDetail(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Query("deckCategories") deckCategories: String?
    ): ApiResult<StudyChapterCardCountDetailResponse>

    /**
     * Takes the same body type and strategy query as createContentDeck but decodes a
     * StudyChapterCardModel, so the caller picks between the two by the response model it needs.
     */
    @POST
    suspend fun createChapterCard(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Query("strategy") strategy: String,
        @Body deck: StudyPrepContentFlashCard
    ): ApiResult<StudyChapterCardModel>

    @POST
    suspend fun createContentDeck(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Query("strategy") strategy: String,
        @Body deck: StudyPrepContentFlashCard
    ): ApiResult<StudyPrepFlashCard>

    /**
     * The path has no leading slash, so it is appended to the base URL's path instead of replacing
     * it.
     */
    @POST("api/v2/decks/multiple")
    suspend fun createDeck(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body deck: StudyPrepDecks
    ): ApiResult<StudyPrepDeckModel>

    @POST("api/v2/questions/multiple")
    suspend fun createFlashCard(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body flashCard: StudyPrepFlashCard
    ): ApiResult<StudyPrepFlashCard>

    /**
     * The declared return type is itself nullable, so callers have to null-check the result before
     * inspecting the ApiResult. Retrofit expands the id list into repeated parameters, for example
     * ["a","b"] becomes bookOrProductIds=a&bookOrProductIds=b, and a null list is omitted.
     */
    @GET
    suspend fun deckProvision(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Query("bookOrProductIds") bookOrProductIds: List<String>?
    ): ApiResult<ArrayList<StudyPrepDeck>>?

    @DELETE
    suspend fun deleteCard(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String
    ): ApiResult<Boolean>

    /**
     * Like deleteCard, the deck to remove is identified only by the caller-built URL, and there is
     * no body.
     */
    @DELETE
    suspend fun deleteDeck(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String
    ): ApiResult<Boolean>

    /**
     * Sends a StudyPrepFlashCard but decodes a StudyChapterCardModel, whereas editFlashCard sends
     * the same body and decodes it back as a StudyPrepFlashCard.
     */
    @PUT
    suspend fun editChapterCard(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body flashCard: StudyPrepFlashCard
    ): ApiResult<StudyChapterCardModel>

    /**
     * Decks are edited with PATCH, while cards use PUT. The deck sent is decoded back into the
     * same type.
     */
    @PATCH
    suspend fun editDeck(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body deck: StudyPrepDeck
    ): ApiResult<StudyPrepDeck>

    @PUT
    suspend fun editFlashCard(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body flashCard: StudyPrepFlashCard
    ): ApiResult<StudyPrepFlashCard>

    /**
     * Favourite changes use POST, with the favourites model serving as both the body and the
     * response.
     */
    @POST
    suspend fun editFlashCardFavorite(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body flashCard: StudyPrepCardFavourites
    ): ApiResult<StudyPrepCardFavourites>

    @POST("api/learninganalytics/deck-activities")
    suspend fun fetchDeckActivities(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body deck: StudyPrepProgress
    ): ApiResult<StudyPrepDeckActivities>

    /**
     * Kotlin default arguments apply only to Kotlin callers, and Retrofit still receives every
     * parameter. By default the call asks for progress, recent progress and empty decks. sortBy
     * and includeDeleted default to null and are then left out of the query. Booleans are sent as
     * "true" or "false".
     */
    @GET
    suspend fun fetchDecksByUser(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Query("includeProgress") includeProgress: Boolean = true,
        @Query("includeRecentProgress") includeRecentProgress: Boolean = true,
        @Query("productId") productId: String?,
        @Query("bookId") bookId: String?,
        @Query("bookOrProductIds") bookOrProductIds: List<String>?,
        @Query("deckType") deckType: String?,
        @Query("sort") sortBy: String? = null,
        @Query("includeEmpty") includeEmpty: Boolean = true,
        @Query("includeDeleted") includeDeleted: Boolean? = null
    ): ApiResult<ArrayList<StudyPrepDeck>>

    /**
     * productId is a list here, so each id becomes its own repeated productId parameter. A null
     * deckCategories or productId is omitted.
     */
    @GET
    suspend fun fetchPracticeQuestions(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Query("deckCategories") deckCategories: String?,
        @Query("productId") productId: List<String>?
    ): ApiResult<StudyChapterCardModel>

    @GET
    suspend fun fetchQuestionsByDeck(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String
    ): ApiResult<StudyPrepFlashCard>

    @GET
    suspend fun fetchQuestionsByQuestionID(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String
    ): ApiResult<StudyPrepQuestion>

    /**
     * Unlike most calls with a body, this one passes no explicit Content-Type header.
     */
    @POST("api/learninganalytics/recommendations")
    suspend fun fetchStudyPrepRecommendation(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Body request: StudyPrepRecommendationRequest
    ): ApiResult<StudyPrepRecommendationResponse>

    /**
     * pageNumber and pageSize are strings, so the caller formats them, for example "1" and "20".
     * deckCategories is non-null here, unlike in fetchPracticeQuestions, so it is always sent.
     */
    @GET
    suspend fun fetchViewAll(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Query("deckCategories") deckCategories: String,
        @Query("pageNumber") pageNumber: String,
        @Query("pageSize") pageSize: String,
        @Query("productId") productId: List<String>?
    ): ApiResult<StudyChapterCardModel>

    /**
     * Sends the tenant credentials under tenant-id and tenant-key, not the x-tenantId and
     * x-tenantKey names used by every other call. Content-Type defaults to application/json for
     * Kotlin callers.
     */
    @POST
    suspend fun saveFeedbackCard(
        @Url url: String,
        @Header("tenant-id") tenantId: String,
        @Header("tenant-key") tenantKey: String,
        @Header("Content-Type") contentType: String = "application/json",
        @Body feedback: StudyCardFeedBackModel
    ): ApiResult<StudyCardFeedBackResponseModel>

    /**
     * As with fetchStudyPrepRecommendation, no Content-Type header is passed.
     */
    @POST("api/learninganalytics/activities")
    suspend fun submitPrepActivity(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Body request: StudyPrepActivityRequest
    ): ApiResult<StudyPrepActivityResponse>

    @PUT
    suspend fun updateConfidenceRate(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body confidenceRate: StudyConfidenceRateRequest
    ): ApiResult<StudyConfidenceRateResponse>
}
