/*
 * Retrofit calls send a JSON body to a caller-given URL by POST or DELETE, and hand back the raw
 * response for the caller to check.
 */
package com.dratetia.aqua.bookShelf.repo

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface ArchiveApi {
    @Headers("Content-Type: application/json")
    @POST
    suspend fun postArchive(
        @Url url: String, @Body payload: Any
    ): Response<ResponseBody>

    @Headers("Content-Type: application/json")
    @HTTP(method = "DELETE", hasBody = true)
    suspend fun deleteArchive(
        @Url url: String, @Body payload: Any
    ): Response<ResponseBody>

}
