/*
 * Looks up enrollment choices: getSchools finds schools by name, and getProfessorOrCourseTitle
 * lists professors or course titles for one school within a channel. The second call takes a
 * schoolId, so it depends on a school having been chosen first.
 */
package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentCourseTitleOrProfessorResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSchoolResponse

interface SchoolsInfoRemoteDataSource {

    suspend fun getSchools(
        name: String,
    ): List<EnrollmentSchoolResponse>

    suspend fun getProfessorOrCourseTitle(
        schoolId: String,
        channelId: String,
    ): List<EnrollmentCourseTitleOrProfessorResponse>

}
