/*
 * Reads the locally stored enrollment data for a channel and maps it to the plain model, returning
 * null when nothing is stored.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.mappers.channels.topojo.EnrollmentDataResponseToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository

class GetLocalEnrollmentUseCase(
    private val repository: EnrollmentRepository
) {
    suspend operator fun invoke(channelId: String): EnrollmentData? {
        // The mapper runs only when the repository returns data.
        return repository.getLocaleEnrollmentData(channelId)?.let {
            EnrollmentDataResponseToPojoMapper.map(it)
        }
    }
}
