/*
 * Translates a course-study result into a LearnWidgetState error value for the widget.
 */
@file:JvmName("LearnWidgetStateKt")

package com.melvivik.sdk.channels.main.features.coursestudy.learn

import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyResultState

fun CourseStudyResultState<*>.mapError(): LearnWidgetState.Error {
    return when {
        // Checks run in order, and any state matching none of the three falls back to BE.
        this is CourseStudyResultState.OfflineError -> LearnWidgetState.Error.Offline
        this is CourseStudyResultState.BackendError -> LearnWidgetState.Error.BE
        this is CourseStudyResultState.EmptyDataError -> LearnWidgetState.Error.Empty
        else -> LearnWidgetState.Error.BE
    }
}
