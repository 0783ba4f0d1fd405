/*
 * Declares a Retrofit GET call that takes its full URL per call and returns scheduled readings
 * wrapped in Result2.
 */
package com.dratetia.aqua.scheduledreading.repo

import com.dratetia.aqua.scheduledreading.model.ScheduledReading
import app.network4.Result2
import retrofit2.http.GET
import retrofit2.http.Url

interface ScheduledReadingAPI {
    @GET
    suspend fun fetchScheduledReadingData(@Url url: String) : Result2<List<ScheduledReading>>
}
