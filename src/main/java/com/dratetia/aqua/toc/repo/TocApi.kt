/*
 * Declares Retrofit suspend calls that take a full URL through @Url and return their body wrapped
 * in Result2. getToc also sends id and productId as query parameters, and Retrofit leaves out any
 * that are null.
 */
package com.dratetia.aqua.toc.repo

import app.network4.Result2
import com.dratetia.aqua.toc.model.ChannelToc
import com.dratetia.aqua.toc.model.ChannelUnAuthToc
import com.dratetia.aqua.toc.repo.model.TocResponse
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface TocApi {
    @GET
    suspend fun getToc(@Url url: String, @Query("id") id: String?, @Query("productId") productId: String?): Result2<TocResponse>

    @GET
    suspend fun getChannelToc(@Url url: String): Result2<ChannelToc>

    @GET
    suspend fun getChannelUnAuthToc(@Url url: String): Result2<ChannelUnAuthToc>
}
