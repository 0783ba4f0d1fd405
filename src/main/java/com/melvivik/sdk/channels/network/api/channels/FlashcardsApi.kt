/*
 * Retrofit interface for flashcard sets in a course. It lists sets by chapter, or as recent or
 * popular within a table of contents, fetches one set by its SEO slug, and saves or clears the
 * user's answers for a set. Only the recent list and the two answer calls are marked Auth; the
 * rest are OptAuth.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardSetResponse
import com.melvivik.sdk.channels.network.api.annotations.auth.Auth
import com.melvivik.sdk.channels.network.api.annotations.auth.OptAuth
import com.melvivik.sdk.channels.network.services.channels.Answers
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface FlashcardsApi {
    @OptAuth
    @GET("v1/courses/{channelId}/tocs/{tocId}/chapters/{chapterId}/flashcards/sets")
    suspend fun getFlashcardsSets(
        @Path("channelId") channelId: String,
        @Path("tocId") tocId: String,
        @Path("chapterId") chapterId: String
    ): List<FlashcardSetResponse>

    /**
     * Marked Auth, while the popular list for the same table of contents is OptAuth.
     */
    @Auth
    @GET("v1/courses/{channel_id}/tocs/{tocId}/flashcards/sets/recent")
    suspend fun getRecentFlashcardsSets(
        @Path("channel_id") channelId: String,
        @Path("tocId") tocId: String
    ): List<FlashcardSetResponse>

    @OptAuth
    @GET("v1/courses/{channel_id}/tocs/{tocId}/flashcards/sets/popular")
    suspend fun getPopularFlashcardsSets(
        @Path("channel_id") channelId: String,
        @Path("tocId") tocId: String
    ): List<FlashcardSetResponse>

    /**
     * Looks a set up by setSeoUrl, while the answer calls below take a set_id instead.
     */
    @OptAuth
    @GET("v1/courses/{channelId}/flashcards/sets/{setSeoUrl}")
    suspend fun getFlashcardSet(
        @Path("channelId") channelId: String,
        @Path("setSeoUrl") setSeoUrl: String
    ): FlashcardSetResponse

    /**
     * PUT sends the Answers body to the same URL that deleteUserProgress clears with DELETE.
     */
    @Auth
    @PUT("v1/courses/{channel_id}/flashcards/sets/{set_id}/user-answers")
    suspend fun submitUserProgress(
        @Path("channel_id") channelId: String,
        @Path("set_id") setId: String,
        @Body answers: Answers
    )

    @Auth
    @DELETE("v1/courses/{channel_id}/flashcards/sets/{set_id}/user-answers")
    suspend fun deleteUserProgress(
        @Path("channel_id") channelId: String,
        @Path("set_id") setId: String
    )
}
