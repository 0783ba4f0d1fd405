package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only assets may be null; channelId and topic are declared non-null.
 */
data class StudyAssetResponse(
    @field:c_2("channelId") val channelId: String,
    @field:c_2("assets") val assets: Map<String, ChannelAssetResponse>?,
    @field:c_2("topic") val topic: StudyTopicResponse,
)
