/*
 * Models what the enrollment screen shows as one sealed set of immutable states. NormalState holds
 * the three form inputs together with a submission-loading flag, while each search state holds
 * only the one input being searched, its result list and its own loading flag. Since all are data
 * classes, an update is made by copying a state with changed fields.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourse
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSchool
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSection

sealed interface EnrollmentContentState {
    data class NormalState(
        internal val universityState: TextInputState = TextInputState(),
        internal val coursesAndProfessors: TextInputState = TextInputState(),
        internal val textBookState: TextInputState = TextInputState(),
        val showSubmissionLoading: Boolean = false
    ) : EnrollmentContentState


    data class SearchUniversityState(
        val searchResults: List<EnrollmentSchool> = emptyList(),
        internal val universityState: TextInputState = TextInputState(),
        val shouldShowLoading: Boolean = false,
    ) : EnrollmentContentState

    data class SearchTextBookState(
        val searchResults: List<ChannelTextBook> = emptyList(),
        internal val textBookState: TextInputState = TextInputState(),
        val shouldShowLoading: Boolean = false,
    ) : EnrollmentContentState

    /**
     * Each result pairs one course with the list of its sections.
     */
    data class SearchCourseAndProfState(
        val searchResults: List<Pair<EnrollmentCourse, List<EnrollmentSection>>> = emptyList(),
        internal val courseAndProfState: TextInputState = TextInputState(),
        val shouldShowLoading: Boolean = false,
    ) : EnrollmentContentState

}
