/*
 * Converts learn-widget and practice-widget states into CourseStudyResult values, so both widgets'
 * errors share one set of failure outcomes.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.mapper

import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyResult
import com.melvivik.sdk.channels.main.features.coursestudy.learn.LearnWidgetState
import com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget.PracticeWidgetScreenState

fun BaseState.map(): CourseStudyResult.Failure {
  return when (this) {
    // Branches match by equality against the listed error values, e.g.
    // PracticeWidgetScreenState.Error.BE gives BackendError.
    LearnWidgetState.Error.BE, PracticeWidgetScreenState.Error.BE -> CourseStudyResult.Failure.BackendError
    LearnWidgetState.Error.Offline, PracticeWidgetScreenState.Error.Offline -> CourseStudyResult.Failure.Offline
    LearnWidgetState.Error.Empty, PracticeWidgetScreenState.Error.Empty -> {
      CourseStudyResult.Failure.EmptyResult
    }
    else -> {
      // Any other state, including non-error ones, throws, so callers must pass only these error
      // states.
      throw IllegalStateException("State should be LearnWidgetState or PracticeWidgetScreenState")
    }
  }
}

fun LearnWidgetState.ShowStudyAssets.map(): CourseStudyResult.Success {
  // With no else branch, a new ShowStudyAssets subtype needs a branch here before this compiles.
  return when (this) {
    is LearnWidgetState.ShowStudyAssets.Normal -> {
      CourseStudyResult.Success.Normal
    }

    is LearnWidgetState.ShowStudyAssets.Other -> {
      CourseStudyResult.Success.Other
    }
  }
}
