/*
 * Fetches enrollment data, namely schools matched by a name and course titles or professors for a
 * school within a channel. Each call is delegated to SchoolsInfoApi inside
 * errorHandler.handleError, and its result is returned unchanged.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentCourseTitleOrProfessorResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSchoolResponse
import com.melvivik.sdk.channels.base.network.services.channels.SchoolsInfoRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.SchoolsInfoApi

class SchoolsInfoRemoteDataSourceImpl(
    private val schoolsApi: SchoolsInfoApi,
    private val errorHandler: ErrorHandler
) : SchoolsInfoRemoteDataSource {

    override suspend fun getProfessorOrCourseTitle(
        schoolId: String, channelId: String
    ): List<EnrollmentCourseTitleOrProfessorResponse> {
        // Both ids are Strings, so the named arguments keep schoolId and channelId from being
        // swapped on the way to the API. The list is returned without mapping.
        return errorHandler.handleError {
            schoolsApi.getProfessorOrCourseTitle(
                schoolId = schoolId,
                channelId = channelId
            )
        }
    }

    override suspend fun getSchools(name: String): List<EnrollmentSchoolResponse> {
        // The name is forwarded as given, with no trimming or length check here.
        return errorHandler.handleError { schoolsApi.getSchools(name = name) }
    }
}
