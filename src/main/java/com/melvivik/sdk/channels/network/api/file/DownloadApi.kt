package com.melvivik.sdk.channels.network.api.file

import okhttp3.ResponseBody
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
    fun download(@Url url: String): Call<ResponseBody>

}
