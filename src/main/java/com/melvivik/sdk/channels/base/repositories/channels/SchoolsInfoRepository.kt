/*
 * Declares enrollment lookups: schools matched by a name string, and professors or course titles
 * for a school id within a channel, both as suspend list results.
 */
package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentCourseTitleOrProfessorResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSchoolResponse

interface SchoolsInfoRepository {
    suspend fun getSchools(name: String): List<EnrollmentSchoolResponse>

    suspend fun getProfessorOrCourseTitle(
        schoolId: String,
        channelId: String,
    ): List<EnrollmentCourseTitleOrProfessorResponse>
}
