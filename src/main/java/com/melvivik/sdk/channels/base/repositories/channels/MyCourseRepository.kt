/*
 * Declares suspend access to a channel's My Course data: its layout entries and its recommendation
 * sections, each looked up by channel id alone.
 */
package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MyCourseLayoutDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MyCourseSectionDto

interface MyCourseRepository {
    suspend fun getLayout(channelId: String): List<MyCourseLayoutDto>
    suspend fun getRecommendationSections(channelId: String): List<MyCourseSectionDto>
}
