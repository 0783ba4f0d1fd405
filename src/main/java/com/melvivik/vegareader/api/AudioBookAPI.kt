/*
 * Retrofit call that fetches AudioBookData from 3.0/cm/navigation-xref; a null indexId is left out
 * of the query.
 */
package com.melvivik.vegareader.api

import com.melvivik.vegareader.model.AudioBookData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AudioBookAPI {

    @GET("3.0/cm/navigation-xref")
    fun getAudioPlaylistByIndexId(
        @Query("indexId") indexId: String?,
        @Query("type") type: String
    ): Call<AudioBookData>
}
