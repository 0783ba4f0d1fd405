/*
 * Bundles the nullable course state for the add button with flags allowing course creation and
 * removal.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository

internal data class MyCourseButtonState(
    val addButtonState: CoursePermissionInfoRepository.CourseState?,
    val isAllowedCourseCreation: Boolean,
    val isCourseRemovalAllowed: Boolean
)
