package com.melvivik.sdk.channels.main.features.channel.channels.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap

/**
 * Handle loaded channels map data.
 * 
 * @param channelsMap The loaded channels data
 */
internal fun ChannelsWidgetViewModel.onCoursesMapLoaded(channelsMap: ChannelsMap) {
    // Flags are read when called, so this renders the same as an update.
    updateChannels(channelsMap, isProCourses, isAllowedCourseCreation)
}
