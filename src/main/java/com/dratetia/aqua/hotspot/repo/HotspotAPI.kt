/*
 * Declares two Retrofit suspend GET calls that take their full address from the caller through
 * @Url and add query parameters to it. Retrofit leaves out any query parameter passed as null.
 * Each call returns its decoded body wrapped in Result2.
 */
package com.dratetia.aqua.hotspot.repo

import com.dratetia.aqua.hotspot.model.GlossaryData
import com.dratetia.aqua.hotspot.model.Hotspot
import app.network4.Result2
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface HotspotAPI {
    @GET
    suspend fun fetchPrismHotspot(
        @Url url: String,
        @Query("productId") productId: String?,
        @Query("pageNo") pageNo: String?
    ): Result2<List<Hotspot>>

    @GET
    suspend fun fetchGlossaryData(
        @Url url: String,
        @Query("indexId") indexId: String?,
        @Query("lang") lang: String?
    ): Result2<GlossaryData>
}
