/*
 * Passes the current course-creation flag to the repository, publishes the given courses as the
 * related-courses screen state, then reports whether any course exists.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo

internal suspend fun ChannelsWidgetViewModel.persistRelatedCourses(courses: List<CoursePojo>, onComplete: ((Boolean) -> Unit)?) {
    coursePermissionInfoRepository.setAllowCourseCreation(isAllowedCourseCreation, null)

    _state.value = ChannelsScreenState.ChannelsScreenDataState.RelatedCourses(
        courses,
        ChannelContentSource.HIGH_EDUCATION,
        courses,
    )
    // The callback gets false for an empty list; a null callback is skipped.
    onComplete?.invoke(courses.isNotEmpty())
}
