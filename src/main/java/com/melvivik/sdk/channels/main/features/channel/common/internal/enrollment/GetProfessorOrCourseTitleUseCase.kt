/*
 * Fetches professor or course-title entries for a school and channel on the IO dispatcher and maps
 * each response to the plain model. Errors are swallowed, so any exception from the repository or
 * the mapper yields an empty list.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.mappers.channels.topojo.EnrollmentCourseTitleOrProfessorResponseToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourseTitleOrProfessor
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.SchoolsInfoRepository
import kotlinx.coroutines.withContext

internal class GetProfessorOrCourseTitleUseCase(
    private val repository: SchoolsInfoRepository,
    private val dispatchers: CoroutineDispatchersProvider
) {
    suspend operator fun invoke(schoolId: String, channelId: String): List<EnrollmentCourseTitleOrProfessor> =
        withContext(dispatchers.io) {
            // Because failures fall back to an empty list, callers cannot tell a failed lookup
            // from a lookup that found no entries.
            runCatching {
                val result = repository.getProfessorOrCourseTitle(schoolId, channelId)
                // The output keeps the repository's order, one mapped item per response item.
                result.map {
                    EnrollmentCourseTitleOrProfessorResponseToPojoMapper.map(it)
                }
            }.getOrDefault(emptyList())
        }
}
