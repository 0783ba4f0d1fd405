/*
 * Turns a failed course study result into one of the widget's three error states for the view
 * model to emit.
 */
@file:JvmName("PracticeWidgetScreenStateKt")

package com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyResultState

internal fun CourseStudyResultState<Pair<String, List<ChannelAsset>>>.mapError() = when (this) {
    is CourseStudyResultState.OfflineError -> PracticeWidgetScreenState.Error.Offline
    is CourseStudyResultState.BackendError -> PracticeWidgetScreenState.Error.BE
    is CourseStudyResultState.EmptyDataError -> PracticeWidgetScreenState.Error.Empty
    else -> PracticeWidgetScreenState.Error.BE
}
