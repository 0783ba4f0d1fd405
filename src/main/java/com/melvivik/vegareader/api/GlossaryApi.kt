/*
 * Declares Retrofit endpoints for glossary entries, glossary cross-references and media reference
 * counts. Each returns a Call that the caller must execute or enqueue, and each path starting with
 * a slash resolves against the host root, not the base URL path.
 */
package com.melvivik.vegareader.api

import com.google.gson.JsonObject
import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.MediaList
import com.melvivik.vegareader.belvivio.model.LannoZaResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GlossaryApi {

    @GET("/csg/api/v3/cm/glossary")
    fun getPxeGlossary(@Query("indexId") indexId: String): Call<JsonObject>

    @GET("/csg/api/v3/cm/glossary")
    fun getCiteGlossary(
        @Query("source") source: String,
        @Query("indexId") indexId: String
    ): Call<Glossary>

    @GET("/csg/api/v3/cm/glossary-xref")
    fun getPxeLannoZa(@Query("indexId") indexId: String): Call<LannoZaResponse>

    @GET("/csg/api/v3/cm/glossary-xref")
    fun getGlossaryRef(
        @Query("indexId") indexId: String,
        @Query("lang") lang: String? = null
    ): Call<LannoZaResponse>

    @GET("/csg/api/v3/cm/media-ref-counts")
    fun getCiteGlossaryMedia(
        @Query("indexId") id: String,
        @Query("lang") lang: String
    ): Call<MediaList>
}
