/*
 * Handles the course-related study intents of the channel screen as an extension on the view
 * model. Opening a dialog stores its kind in the current state. Confirming clears the dialog,
 * marks the channel as the pending course and hands creation or deletion to the host through the
 * event dispatcher, whose callbacks finish the work. Closing only clears the dialog.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.B2SLocationInApp
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

internal suspend fun ChannelContentViewModel.manageCourseStudyIntent(
    intent: ChannelContentIntent.CourseStudyIntent,
    state: ChannelContentScreenState.ChannelContentBaseWithDataState,
    channelId: String,
) {
    when (intent) {
        is ChannelContentIntent.CourseStudyIntent.OpenCourseAlertDialogIntent -> {
            setCurrentState(
                state.copyInstance(
                    alertAlertDialogState = intent.state
                )
            )
            // analytics
            if (intent.state == ChannelContentAlertDialogState.CREATE_COURSE) {
                // Only the CREATE_COURSE dialog is reported, as an add from the hero in the study
                // location.
                b2sAnalyticsManager.trackAddCourseFromHero(
                    locationInApp = B2SLocationInApp.STUDY,
                    channelId = state.data.id,
                    channelType = state.currentActiveChannelType,
                    channelSection = state.data.details.contentSource
                )
            }
        }
        is ChannelContentIntent.CourseStudyIntent.RequestToChangeCourseIntent -> {
            setCurrentState(state.copyInstance(alertAlertDialogState = null))
            coursePermissionInfoRepository.setPendingCourse(channelId)
            val user = getUserUseCase()
            // With no user, userId falls back to an empty string and is still passed to both
            // callbacks.
            val userId = user?.id ?: ""
            if (intent.isNew) {
                // The lambda runs later with the host's result and finishes through
                // addCourseFromStudyIntent, using the state captured here.
                eventDispatcher.emit(
                    ChannelsSdkEvent.RequestToCreateCourse(
                        channelId,
                        false,
                        { addCourseFromStudyIntent(channelId, userId, state, it) }
                    )
                )
            } else {
                eventDispatcher.emit(
                    ChannelsSdkEvent.RequestToDeleteCourse(channelId) {
                        coursePermissionInfoRepository.tryDeleteCourse(
                            id = channelId,
                            result = it,
                            userId = userId
                        )
                        // tryDeleteCourse receives the result whether it is true or false. The
                        // removal is tracked only when it is true.
                        if (it) {
                            b2sAnalyticsManager.trackRemoveCourse(
                                channelId = state.data.id,
                                channelType = state.currentActiveChannelType,
                                channelSection = state.data.details.contentSource
                            )
                        }
                    }
                )
            }
        }
        ChannelContentIntent.CourseStudyIntent.CloseCourseAlertDialogIntent -> {
            setCurrentState(state.copyInstance(alertAlertDialogState = null))
        }
    }
}
