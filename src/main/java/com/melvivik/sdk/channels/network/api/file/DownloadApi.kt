package com.melvivik.sdk.channels.network.api.file

import m40.e0
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Download API - do not use Auth interceptor
 */
internal interface DownloadApi {

    @Streaming
    @GET
    fun download(@Url url: String): Call<e0>

}
