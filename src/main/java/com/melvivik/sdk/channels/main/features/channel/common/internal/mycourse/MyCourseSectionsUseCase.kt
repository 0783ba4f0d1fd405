/*
 * Fetches a channel's recommendation sections and keeps the repository's order.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse

import com.melvivik.sdk.channels.base.mappers.channels.topojo.mycourse.MyCourseSectionDtoToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseSection
import com.melvivik.sdk.channels.base.repositories.channels.MyCourseRepository

/** The recommendation sections of a course channel, mapped from the repository's DTOs. */
internal class MyCourseSectionsUseCase(
    private val myCourseRepository: MyCourseRepository
) {
    /**
     * Repository failures are not caught here, so they reach the caller.
     */
    suspend operator fun invoke(channelId: String): List<MyCourseSection> =
        myCourseRepository.getRecommendationSections(channelId).map(MyCourseSectionDtoToPojoMapper::map)
}
