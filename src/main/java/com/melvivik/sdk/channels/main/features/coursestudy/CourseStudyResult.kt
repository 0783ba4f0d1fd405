/*
 * Lists what a course study reload reports: two kinds of success and three kinds of failure.
 */
package com.melvivik.sdk.channels.main.features.coursestudy

sealed interface CourseStudyResult {
    enum class Success : CourseStudyResult {
        Normal,
        Other
    }

    enum class Failure : CourseStudyResult {
        BackendError,
        Offline,
        EmptyResult,
    }
}
