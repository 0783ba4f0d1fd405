/*
 * Loads a channel's enrollment from the repository and maps the response into the pojo model.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.mappers.channels.topojo.EnrollmentDataResponseToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository

class EnrollmentTocIdUseCase(
    private val repository: EnrollmentRepository
) {
    /**
     * A null response returns null without calling the mapper.
     */
    suspend operator fun invoke(channelId: String): EnrollmentData? =
        repository.getEnrollmentData(channelId)?.let { EnrollmentDataResponseToPojoMapper.map(it) }
}
