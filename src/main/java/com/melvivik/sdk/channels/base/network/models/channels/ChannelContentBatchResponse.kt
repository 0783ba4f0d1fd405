/*
 * Names a batch and its topic content type, and lists its assets by id rather than as full
 * objects.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class ChannelContentBatchResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("assets")
    val assets: List<String>,
    @SerializedName("type")
    val type: ChannelTopicContentTypeResponse
)
