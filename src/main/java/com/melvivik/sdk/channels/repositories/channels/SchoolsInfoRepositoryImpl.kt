/*
 * Passes school lookups straight to the remote source without caching or changing the results.
 * Schools are searched by name, and professor or course titles by school and channel id.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentCourseTitleOrProfessorResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSchoolResponse
import com.melvivik.sdk.channels.base.network.services.channels.SchoolsInfoRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.SchoolsInfoRepository

internal class SchoolsInfoRepositoryImpl(private val remoteDataSource: SchoolsInfoRemoteDataSource) :
    SchoolsInfoRepository {
    override suspend fun getProfessorOrCourseTitle(
        schoolId: String,
        channelId: String,
    ): List<EnrollmentCourseTitleOrProfessorResponse> {
        // Returns the remote response models as they are.
        return remoteDataSource.getProfessorOrCourseTitle(schoolId, channelId)
    }

    /**
     * The name is passed on unchanged, including when it is empty.
     */
    override suspend fun getSchools(name: String): List<EnrollmentSchoolResponse> {
        return remoteDataSource.getSchools(name)
    }
}
