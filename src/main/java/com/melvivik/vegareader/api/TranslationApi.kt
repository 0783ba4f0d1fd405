/*
 * Declares Retrofit calls to a translation service: two POST the selected content as a JSON array
 * with a target language, and one GET lists the languages. Every call sends tenant-id and the
 * Authorization value exactly as the caller passes it, and returns a Call.
 */
package com.melvivik.vegareader.api

import app.translate.TranslationRequest
import app.translate.TranslationResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.ArrayList

interface TranslationApi {
    @POST("/api/1.0/ai/translate")
    @Headers("Content-Type: application/json")
    fun getTranslationContent(@Body selectedContent: ArrayList<TranslationRequest>, @Header("tenant-id") tenantId: String,
                              @Header("Authorization") bearerToken: String, @Query("to") to: String): Call<TranslationResponse>

    /**
     * Adds textType and enableEncoding query values to the same translate request, with the
     * Boolean written as true or false.
     */
    @POST("/api/1.0/ai/translate")
    @Headers("Content-Type: application/json")
    fun getTranslationContentForMathml(@Body selectedContent: ArrayList<TranslationRequest>, @Header("tenant-id") tenantId: String,
                              @Header("Authorization") bearerToken: String, @Query("to") to: String,
                              @Query("textType") textType: String, @Query("enableEncoding") enableEncoding: Boolean): Call<TranslationResponse>

    @GET("/api/1.0/ai/translate/languages")
    @Headers("Content-Type: application/json")
    fun getTranslationLanguageList(@Header("tenant-id") tenantId: String, @Header("Authorization") bearerToken: String): Call<TranslationResponse>

}
