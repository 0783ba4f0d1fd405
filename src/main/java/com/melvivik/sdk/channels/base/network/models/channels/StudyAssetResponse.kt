/*
 * Bundles a channel id, its nested StudyTopicResponse and an optional map of ChannelAssetResponse
 * values keyed by string, all parsed by Gson.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class StudyAssetResponse(
    @field:SerializedName("channelId") val channelId: String,
    @field:SerializedName("assets") val assets: Map<String, ChannelAssetResponse>?,
    @field:SerializedName("topic") val topic: StudyTopicResponse,
)
