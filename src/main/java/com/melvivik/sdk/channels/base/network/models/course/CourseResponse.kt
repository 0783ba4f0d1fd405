package com.melvivik.sdk.channels.base.network.models.course

import com.melvivik.sdk.channels.base.network.models.ChannelAction
import com.melvivik.sdk.channels.base.network.models.tutor.TutorDto
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null. subtitle and flow differ from their annotated strings, so renaming
 * one leaves the other unchanged. comingSoon can be null, false or true.
 */
data class CourseResponse(
    @c_2("title")
    val title: String? = null,
    @c_2("courseName")
    val courseName: String? = null,
    @c_2("subTitle")
    val subtitle: String? = null,
    @c_2("source")
    val source: String? = null,
    @c_2("tutor")
    val tutor: TutorDto? = null,
    @c_2("actions")
    val actions: List<ChannelAction>? = null,
    @c_2("videos")
    val videos: List<ExpertVideoResponse>? = null,
    @c_2("channelFlow")
    val flow: ChannelFlowResponse? = null,
    @c_2("comingSoon")
    val comingSoon: Boolean? = null,
)
