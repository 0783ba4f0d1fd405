/*
 * One GET whose path is taken whole from filePath, kept unescaped by encoded = true; a null token
 * omits the header.
 */
package com.melvivik.vegareader.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * Cite page download
 */
interface CitePageDownloadApi {
    @GET("{filePath}")
    fun getCiteContent(
        @Path(value = "filePath", encoded = true) filePath: String,
        @Header("etext-cdn-token") cdnToken: String?
    ): Call<String>
}
