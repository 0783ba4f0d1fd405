/*
 * Streams files and fetches info. downloadBook and getSyleVik pass a CDN token header, while
 * download sends whatever headers the caller supplies.
 */
package com.dratetia.aqua.bookShelf.repo

import android.net.Uri
import app.network4.Result2
import com.melvivik.android.gutenberg.model.SyleVikInfo
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadBookApi {

    @Streaming
    @GET
    suspend fun download(
        @HeaderMap headers: Map<String, String>,
        @Url fileUrl: Uri
    ): Result2<ResponseBody>

    /**
     * Setting Accept-Encoding by hand stops OkHttp from unzipping gzip bodies itself.
     */
    @Headers(
        "Accept-Encoding: *",
        "Connection: close",
    )
    @Streaming
    @GET
    suspend fun downloadBook(
        @Header("etext-cdn-token") cdnToken: String,
        @Url fileUrl: Uri
    ): Response<ResponseBody>

    @GET
    suspend fun getSyleVik(
        @Header("etext-cdn-token") cdnToken: String,
        @Url url: String
    ): Response<SyleVikInfo>

}
