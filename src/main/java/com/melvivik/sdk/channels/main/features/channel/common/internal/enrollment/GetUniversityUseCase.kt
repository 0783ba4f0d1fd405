/*
 * Searches schools by name on the IO dispatcher and maps each response to the plain model. A blank
 * query returns an empty list without reaching the repository, and any exception during lookup or
 * mapping also yields an empty list.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.mappers.channels.topojo.EnrollmentSchoolResponseToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSchool
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.SchoolsInfoRepository
import kotlinx.coroutines.withContext

internal class GetUniversityUseCase(
    private val repository: SchoolsInfoRepository,
    private val dispatchers: CoroutineDispatchersProvider
) {
    suspend operator fun invoke(name: String): List<EnrollmentSchool> =
        withContext(dispatchers.io) {
            // Blank covers empty and whitespace-only input, so a query of "  " returns an empty
            // list with no repository call.
            if (name.isBlank()) {
                return@withContext emptyList()
            }
            // Errors are not rethrown, so callers see a failure the same way as a search with no
            // matching schools.
            runCatching {
                val result = repository.getSchools(name)
                result.map {
                    EnrollmentSchoolResponseToPojoMapper.map(it)
                }
            }.getOrDefault(emptyList())
        }
}
