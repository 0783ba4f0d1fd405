package com.melvivik.sdk.channels.base.network.models.channels.channel

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so callers must handle missing counts or tutors.
 */
data class ChannelStatisticsResponse(
    @c_2("videosCount")
    val videosCount: Int?,

    @c_2("problemsCount")
    val problemsCount: Int?,

    @c_2("activeUsersCount")
    val activeUsersCount: Int?,

    @c_2("conceptsCount")
    val conceptsCount: Int?,

    @c_2("tutors")
    val tutors: List<ChannelTutorResponse>?,
)
