/*
 * Filters course-or-professor entries against a free-text query on the IO dispatcher and returns
 * each hit as a course paired with its sections. The query is split into words. An entry is kept
 * when any word appears, ignoring case, in its name, in a section's professor name, meeting time
 * or formatted term start date, or in its code.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourse
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourseTitleOrProfessor
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSection
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.common.ui.extensions.prettyDateFormat
import kotlinx.coroutines.withContext

internal class SearchCourseAndProfsUseCase(
    private val dispatchers: CoroutineDispatchersProvider
) {

    suspend operator fun invoke(
        query: String,
        courseAndProfessors: List<EnrollmentCourseTitleOrProfessor>
    ): List<Pair<EnrollmentCourse, List<EnrollmentSection>>> = withContext(dispatchers.io) {
        // Words are split on single spaces, trimmed, and blanks are dropped, so "bio  smith" gives
        // ["bio", "smith"]. A blank query falls back to a single space, so only entries with a
        // space in one of the checked fields match.
        val searchStr = query
            .split(" ")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .ifEmpty { listOf(" ") }
        try {

            //Filter courses matching entered query...
            courseAndProfessors
                .filter { enrollmentCourseTitleOrProfessor ->
                    val sections = enrollmentCourseTitleOrProfessor.sections.orEmpty()

                    // Checks run in order and stop at the first field that matches, so a word
                    // found in the name skips every section scan.
                    when {
                        searchStr.any {
                            enrollmentCourseTitleOrProfessor.name.orEmpty().contains(it, ignoreCase = true)
                        } -> true

                        searchStr.any { str ->
                            sections.any { (it.professor?.name.orEmpty()).contains(str, ignoreCase = true) }
                        } -> true

                        searchStr.any { str ->
                            sections.any { (it.meetingTime.orEmpty()).contains(str, ignoreCase = true) }
                        } -> true

                        // Start dates are matched in the text prettyDateFormat produces, so a
                        // query must use that form to hit a date.
                        searchStr.any { str ->
                            sections.any {
                                (it.termStartDate?.prettyDateFormat()
                                    .orEmpty()).contains(str, ignoreCase = true)
                            }
                        } -> true

                        searchStr.any {
                            enrollmentCourseTitleOrProfessor.code.orEmpty().contains(it, ignoreCase = true)
                        } -> true

                        else -> false
                    }
                }
                .map {
                    // Null sections become an empty list, so every result pairs a course with a
                    // non-null list.
                    EnrollmentCourse(it.code, it.name) to
                            it.sections.orEmpty()
                }
        } catch (e: Throwable) {
            // Any exception thrown while filtering makes the whole search return no results
            // instead of propagating.
            emptyList()
        }
    }

}
