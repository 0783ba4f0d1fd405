/*
 * Declares one Retrofit endpoint for a course's scheduled assignments. Its path has no leading
 * slash, so it resolves relative to the base URL path.
 */
package com.melvivik.vegareader.api

import com.melvivik.vegareader.scheduled.reading.model.ScheduledItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface ScheduledReadingApi {

    @Headers("Accept:application/json")
    @GET("idc-stuapi/course/{sectionId}/scheduledassignments?offset=0")
    fun getScheduledReadingData(
            @Path("sectionId") courseId: String): Call<ScheduledItem>
}
