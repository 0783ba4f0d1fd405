/*
 * Holds one course as Gson deserializes it: its titles, source, tutor, actions, videos, flow mode
 * and coming-soon flag. Each field is nullable and defaults to null, so a key the JSON omits
 * arrives as null.
 */
package com.melvivik.sdk.channels.base.network.models.course

import com.melvivik.sdk.channels.base.network.models.ChannelAction
import com.melvivik.sdk.channels.base.network.models.tutor.TutorDto
import com.google.gson.annotations.SerializedName

/**
 * Two property names differ from their JSON keys: subtitle reads subTitle, and flow reads
 * channelFlow.
 */
data class CourseResponse(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("courseName")
    val courseName: String? = null,
    @SerializedName("subTitle")
    val subtitle: String? = null,
    @SerializedName("source")
    val source: String? = null,
    @SerializedName("tutor")
    val tutor: TutorDto? = null,
    @SerializedName("actions")
    val actions: List<ChannelAction>? = null,
    @SerializedName("videos")
    val videos: List<ExpertVideoResponse>? = null,
    @SerializedName("channelFlow")
    val flow: ChannelFlowResponse? = null,
    @SerializedName("comingSoon")
    val comingSoon: Boolean? = null,
)
