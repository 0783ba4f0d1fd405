/*
 * Gson fills these channel statistics from JSON by their serialized names. Every field is
 * nullable, so a key missing from the response leaves that count or the tutor list null.
 */
package com.melvivik.sdk.channels.base.network.models.channels.channel

import com.google.gson.annotations.SerializedName

data class ChannelStatisticsResponse(
    @SerializedName("videosCount")
    val videosCount: Int?,

    @SerializedName("problemsCount")
    val problemsCount: Int?,

    @SerializedName("activeUsersCount")
    val activeUsersCount: Int?,

    @SerializedName("conceptsCount")
    val conceptsCount: Int?,

    @SerializedName("tutors")
    val tutors: List<ChannelTutorResponse>?,
)
