package com.melvivik.sdk.channels.main.features.channel.channels.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import java.util.Comparator

/**
 * Internal comparator for sorting related courses.
 * Orders courses by whether they are already added.
 */
internal class RelatedCoursesComparator(
    private val addButtonsState: CoursePermissionInfoRepository.CoursesCreationDto
) : Comparator<CoursePojo> {
    
    /**
     * Compare two courses for sorting.
     * Non-added courses come before added courses.
     */
    override fun compare(course1: CoursePojo, course2: CoursePojo): Int {
        // A course name missing from existingCourses gives null, so that course counts as not
        // added.
        val isCourse1Added = addButtonsState.existingCourses.get(course1.courseName) ==
                CoursePermissionInfoRepository.CourseState.ADDED
        val isCourse2Added = addButtonsState.existingCourses.get(course2.courseName) ==
                CoursePermissionInfoRepository.CourseState.ADDED

        // Booleans order false before true, so non-added courses sort first; equal states return 0
        // and keep their relative order.
        return compareValues(isCourse1Added, isCourse2Added)
    }
}
