package com.melvivik.sdk.channels.main.features.channel.channels.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap

/**
 * Handle courses map updates.
 * 
 * @param channelsMap The updated channels data
 */
internal fun ChannelsWidgetViewModel.onCoursesMapUpdated(channelsMap: ChannelsMap) {
    // Updates go through the same call as the initial load.
    updateChannels(channelsMap, isProCourses, isAllowedCourseCreation)
}
