/*
 * Retrofit declaration that POSTs a raw body to v1/uploads/{filename} and parses the reply as
 * UploadFileResponse.
 */
package com.melvivik.sdk.channels.network.api.v1

import com.melvivik.sdk.channels.base.network.models.UploadFileResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

internal interface UploadApi {
    /**
     * Retrofit URL-encodes the filename path value by default.
     */
    @POST("v1/uploads/{filename}")
    suspend fun upload(
        @Path("filename") filename: String,
        @Body file: RequestBody,
    ): UploadFileResponse
}
