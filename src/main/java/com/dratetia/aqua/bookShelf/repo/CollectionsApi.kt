/*
 * Reads, adds and removes collections at caller-given URLs. The read returns a Retrofit Response,
 * while both writes return Result2 instead.
 */
package com.dratetia.aqua.bookShelf.repo

import com.dratetia.aqua.bookShelf.model.CollectionsDeletePayload
import com.dratetia.aqua.bookShelf.model.CollectionsModel
import app.network4.Result2
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface CollectionsApi {

    @Headers("Content-Type: application/json")
    @GET
    suspend fun getCollections(
        @Url url: String
    ): Response<List<CollectionsModel>>


    /**
     * The whole list is sent in a single request.
     */
    @Headers("Content-Type: application/json")
    @POST
    suspend fun postCollections(
        @Url emetaApiEndpoint: String, @Body collectionsModel: List<CollectionsModel>
    ): Result2<List<CollectionsModel>>

    @Headers("Content-Type: application/json")
    @HTTP(method = "DELETE", hasBody = true)
    suspend fun deleteCollections(
        @Url emetaApiEndpoint: String, @Body payload: CollectionsDeletePayload
    ): Result2<Unit>

}
