/*
 * Requests adding the course for the given channel and user through the permission repository.
 * Then, for widget requests only, it logs a create-course-from-hero event tagged with the study
 * location.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.B2SLocationInApp

internal suspend fun ChannelContentViewModel.addCourseFromStudyIntent(
    channelId: String, userId: String,
    currentState: ChannelContentScreenState.ChannelContentBaseWithDataState, isFromWidget: Boolean,
) {
    coursePermissionInfoRepository.tryAddCourse(channelId, isFromWidget, userId)
    if (isFromWidget)
        b2sAnalyticsManager.trackCreateCourseFromHero(
            B2SLocationInApp.STUDY,
            currentState.data.id,
            currentState.currentActiveChannelType,
            currentState.data.details.contentSource
        )
}
