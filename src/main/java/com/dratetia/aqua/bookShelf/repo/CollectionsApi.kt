package com.dratetia.aqua.bookShelf.repo

import com.dratetia.aqua.bookShelf.model.CollectionsDeletePayload
import com.dratetia.aqua.bookShelf.model.CollectionsModel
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
     * The whole list is posted and the server's list is returned.
     */
    @Headers("Content-Type: application/json")
    @POST
    suspend fun postCollections(
        @Url url: String, @Body payload: List<CollectionsModel>
    ): Response<List<CollectionsModel>>

    @Headers("Content-Type: application/json")
    @HTTP(method = "DELETE", hasBody = true)
    suspend fun deleteCollections(
        @Url url: String, @Body payload: CollectionsDeletePayload
    ): Response<ResponseBody>

}
