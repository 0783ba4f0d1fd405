/*
 * POSTs a DivHandler body to a full URL supplied per call through @Url; the response stays
 * untyped.
 */
package com.melvivik.vegareader.brisabex.worker

import flashcard.DivHandler
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface BrisaBexFlashCardApi {
    @POST
    fun generateSummaryFlashcard(
        @Url url: String,
        @Body payload: DivHandler
    ): Call<Any>
}
