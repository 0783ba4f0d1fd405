/*
 * Declares a Retrofit service with one suspending GET that loads a deck's practice questions. The
 * caller supplies the path ID, the spaced-repetition query value and the tenant and content-type
 * headers.
 */
package com.dratetia.study.practice.api

import app.network2.Result2
import model.AbstractPageView
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface StudyPracticeApiInterface{
    @GET("flashcards/v2/api/practice-questions/decks/{deck_id}")
    suspend fun fetchPracticeQuestionsByDeckId(
        @Path("deck_id") deckId: String,
        @Query("spaced-repetition") spacedRepetition: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String
    ): Result2<AbstractPageView>
}
