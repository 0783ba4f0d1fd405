/*
 * Sends the add-or-remove request to the repository, then tracks a course creation only when
 * adding.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.internal

internal suspend fun ChannelsWidgetViewModel.addCourseForChannel(channelId: String, add: Boolean) {
    coursePermissionInfoRepository.tryAddCourse(channelId, add, userId)
    if (add) {
        b2sAnalyticsManager.trackCreateCourse(
            channelId,
            additionalParams
        )
    }
}
