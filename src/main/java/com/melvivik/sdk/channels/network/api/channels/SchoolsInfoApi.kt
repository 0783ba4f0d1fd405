/*
 * Declares two suspend Retrofit GET endpoints: a school lookup filtered by name, and one school's
 * course listing filtered by subject.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentCourseTitleOrProfessorResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSchoolResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SchoolsInfoApi {

    @GET("v1/schools")
    suspend fun getSchools(@Query("name") name: String): List<EnrollmentSchoolResponse>

    /**
     * The channelId argument is sent as the subject query parameter, not as a path segment.
     */
    @GET("v1/schools/{schoolId}/courses")
    suspend fun getProfessorOrCourseTitle(
        @Path("schoolId") schoolId: String,
        @Query("subject") channelId: String
    ): List<EnrollmentCourseTitleOrProfessorResponse>
}
