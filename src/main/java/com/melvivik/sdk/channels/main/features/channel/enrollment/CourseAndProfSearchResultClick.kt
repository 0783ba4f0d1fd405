/*
 * Holds one course and one section and, when invoked as a click handler, sends them as a pair
 * inside OnCourseProfSearchResultClick to onAction, so each section row gets its own callback.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourse
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSection

internal class CourseAndProfSearchResultClick(
    private val onAction: (EnrollmentAction) -> Unit,
    private val course: EnrollmentCourse,
    private val section: EnrollmentSection
) : () -> Unit {
    override fun invoke() {
        onAction(EnrollmentAction.OnCourseProfSearchResultClick(course to section))
    }

}
