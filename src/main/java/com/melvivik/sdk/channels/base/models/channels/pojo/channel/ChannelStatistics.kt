/*
 * Nullable channel counts for videos, problems, concepts and active users, plus a tutor.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo.channel

data class ChannelStatistics(
    val videosCount: Int?,
    val problemsCount: Int?,
    val conceptsCount: Int?,
    val activeUsersCount: Int?,
    val tutor: ChannelTutor?
)
