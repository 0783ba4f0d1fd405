package com.melvivik.sdk.channels.network.api.channels

import com.google.gson.JsonElement
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface BoclipsVideoTokenApi {
    /**
     * The body is the form-encoded credentials; the answer is parsed by the caller.
     */
    @POST("v1/token")
    suspend fun getToken(@Body body: RequestBody): JsonElement
}
