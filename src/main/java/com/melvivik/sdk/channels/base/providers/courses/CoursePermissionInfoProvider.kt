/*
 * Declares suspending checks for whether a course may be created or removed in a channel, given
 * its content source type.
 */
package com.melvivik.sdk.channels.base.providers.courses

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource

interface CoursePermissionInfoProvider {

    suspend fun isAllowedCourseCreation(channelId: String, type: ChannelContentSource): Boolean

    suspend fun isAllowedCourseRemoval(channelId: String, type: ChannelContentSource): Boolean

}
