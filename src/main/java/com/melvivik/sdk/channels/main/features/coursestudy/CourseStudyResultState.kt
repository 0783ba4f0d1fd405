/*
 * Holds a loaded value on success, tagged Normal or Other, or one of three failures that carry no
 * value. Failures are typed Nothing, so they fit any CourseStudyResultState.
 */
package com.melvivik.sdk.channels.main.features.coursestudy

sealed interface CourseStudyResultState<out T> {
    sealed class Success<T>(open val value: T) : CourseStudyResultState<T> {
        data class Normal<T>(override val value: T) : Success<T>(value)
        data class Other<T>(override val value: T) : Success<T>(value)
    }

    sealed interface Failure : CourseStudyResultState<Nothing>

    object BackendError : Failure
    object OfflineError : Failure
    object EmptyDataError : Failure
}
