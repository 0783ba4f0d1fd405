/*
 * Retrofit calls that fetch interactive content, each sending a token in the etext-cdn-token
 * header. Three of them build "interactive/{id}.json" and differ only in the parsed result type.
 * The two that take a raw path use encoded = true, so slashes in that path stay as separators
 * instead of becoming %2F.
 */
package com.melvivik.vegareader.api

import com.google.gson.JsonObject
import com.melvivik.vegareader.model.Survey
import com.dratetia.aquila.basics.survey.data.Question

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface CiteInteractiveApi {
    @GET("interactive/{path}.json")
    fun fetchSurveyQuestion(@Header("etext-cdn-token") cdnToken: String, @Path("path") id: String): Call<Question>

    @GET("interactive/{path}.json")
    fun fetchSurvey(@Header("etext-cdn-token") cdnToken: String, @Path("path") id: String): Call<Survey>

    @GET("{path}")
    fun fetchPOPUP(@Header("etext-cdn-token") cdnToken: String, @Path(value = "path", encoded = true) path: String): Call<String>

    @GET("interactive/{path}.json")
    fun fetchGenericInteractive(@Header("etext-cdn-token") cdnToken: String?, @Path("path") id: String?): Call<JsonObject>

    @GET("{path}")
    fun fetchHotspotInteractive(@Header("etext-cdn-token") cdnToken: String, @Path(value = "path", encoded = true) id: String): Call<JsonObject>
}
