/*
 * Lists the user events of an enrollment form as one sealed type, so a when over it can be
 * exhaustive. Besides close, cancel and submit, three fields, university, course with professor,
 * and textbook, each get a field click, an erase click and search events for typed text, back,
 * erase, a picked result and not found. Objects carry no data; data classes carry text or the
 * picked item.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourse
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSchool
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSection

internal sealed interface EnrollmentAction {
    /**
     * Close is the only form-level event with a payload, the isHidden flag.
     */
    data class OnEnrollmentClose(val isHidden: Boolean) : EnrollmentAction
    object OnEnrollmentCancel : EnrollmentAction
    object OnEnrollmentSubmit : EnrollmentAction

    object OnUniversityClick : EnrollmentAction
    object OnUniversityEraseClick : EnrollmentAction

    object OnCourseAndProfClick : EnrollmentAction
    object OnCourseAndProfEraseClick : EnrollmentAction

    object OnTextBookClick : EnrollmentAction
    object OnTextBookEraseClick : EnrollmentAction

    data class OnUniversitySearchValueChange(
        val value: String
    ) : EnrollmentAction

    object OnUniversitySearchBackClick : EnrollmentAction

    object OnUniversitySearchEraseClick : EnrollmentAction

    data class OnUniversitySearchResultClick(
        val schoolInfo: EnrollmentSchool
    ) : EnrollmentAction

    object OnUniversitySearchNotFound : EnrollmentAction

    data class OnCourseProfValueChange(
        val value: String
    ) : EnrollmentAction

    object OnCourseProfSearchBackClick : EnrollmentAction

    object OnCourseProfSearchEraseClick : EnrollmentAction

    object OnCourseProfNotFound : EnrollmentAction

    /**
     * Course and section arrive paired, keeping the picked section tied to its course.
     */
    data class OnCourseProfSearchResultClick(
        val courseAndProf: Pair<EnrollmentCourse, EnrollmentSection>
    ) : EnrollmentAction

    data class OnTextBookSearchResultClick(
        val textBook: ChannelTextBook
    ) : EnrollmentAction

    object OnTextBookSearchBackClick : EnrollmentAction

    data class OnTextBookSearchValueChange(
        val value: String
    ) : EnrollmentAction

    object OnTextBookSearchEraseClick : EnrollmentAction

    object OnTextBookSearchNotFound : EnrollmentAction
}
