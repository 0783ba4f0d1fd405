/*
 * Declares Retrofit endpoints for search autocomplete, search history and auto-suggestion, each
 * sending the caller's application-id header. Methods returning Single or Completable rely on an
 * RxJava call adapter and run when subscribed, while Call methods run only on execute or enqueue.
 * Paths starting with a slash resolve against the host root; the searchHistory and autoSuggest
 * paths have no leading slash and resolve relative to the base URL path.
 */
package com.melvivik.vegareader.api

import com.melvivik.vegareader.model.AutocompleteReqBody
import com.melvivik.vegareader.model.search.PDFSearchResults
import com.melvivik.vegareader.model.search.SearchV3Response
import com.melvivik.vegareader.sync.model.SearchHistoryResponse
import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.model.AutoSuggestionRequest
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface SearchApi {

    /**
     * Five methods post the same AutocompleteReqBody to autoComplete and differ only in response
     * type and in returning Single or a Retrofit Call.
     */
    @POST("/csg/api/v4/autoComplete")
    @Headers("Content-Type: application/json")
    fun getPXECiteSearchResults(@Body body: AutocompleteReqBody, @Header("application-id") applicationId: String): Single<AutoCompleteResponse>

    @POST("/csg/api/v4/autoComplete")
    @Headers("Content-Type: application/json")
    fun getPXECiteSearchResult_Search_V3(@Body body: AutocompleteReqBody, @Header("application-id") applicationId: String): Call<AutoCompleteResponse>

    @POST("/csg/api/v4/autoComplete")
    @Headers("Content-Type: application/json")
    fun getPDFSearchResults(@Body body: AutocompleteReqBody, @Header("application-id") applicationId: String): Call<PDFSearchResults>

    @POST("/csg/api/v4/autoComplete")
    @Headers("Content-Type: application/json")
    fun getV4AutocompleteResultsforCollection(@Body body: AutocompleteReqBody, @Header("application-id") applicationId: String): Single<SearchV3Response>

    //for Search V3
    @POST("/csg/api/v4/autoComplete")
    @Headers("Content-Type: application/json")
    fun getV4AutocompleteResultsForCollection_Search_V3(@Body body: AutocompleteReqBody, @Header("application-id") applicationId: String): Call<SearchV3Response>

    /**
     * To get the search filter when the search bar is empty
     */
    @POST("/csg/api/v3/search")
    fun getEmptyScreenFilter(@Body body: AutocompleteReqBody, @Header("application-id") applicationId: String): Single<AutoCompleteResponse>

    /**
     * Scopes history by index and user; responseSize is sent as a plain string query value.
     */
    @GET("csg/api/v3/searchHistory?")
    @Headers("Content-Type: application/json")
    fun getSearchHistory(@Query("indexId") indexId: String, @Query("userId") userId: String, @Query("responseSize") responseSize: String, @Header("application-id") applicationId: String): Single<SearchHistoryResponse>

    /**
     * Completable carries no body, so success is only the completion signal; this variant clears
     * by index and user.
     */
    @DELETE("csg/api/v3/searchHistory?")
    @Headers("Content-Type: application/json")
    fun clearSearchHistory(@Query("indexId") indexId: String, @Query("userId") userId: String, @Header("application-id") applicationId: String): Completable

    /**
     * Uses the same DELETE path as clearSearchHistory but sends indexId and queryString instead of
     * userId.
     */
    @DELETE("csg/api/v3/searchHistory?")
    @Headers("Content-Type: application/json")
    fun clearSearchHistoryItem(@Query("indexId") indexId: String, @Query("queryString") queryString: String, @Header("application-id") applicationId: String): Completable

    /**
     * Sends the request body with PUT and a fixed feedback=true query, unlike the POST
     * autoComplete calls, and returns the history response through a Call.
     */
    @PUT("/csg/api/v4/autoComplete?feedback=true")
    @Headers("Content-Type: application/json")
    fun putSearchHistory(@Body body: AutocompleteReqBody, @Header("application-id") applicationId: String): Call<SearchHistoryResponse>

    /**
     * Takes the header first and the body second, and parses the response as a plain list of
     * strings.
     */
    @POST("csg/api/v1/autoSuggest")
    @Headers("Content-Type: application/json")
    fun autoSuggestion(@Header("application-id") applicationId: String, @Body body: AutoSuggestionRequest): Single<List<String>>
}
