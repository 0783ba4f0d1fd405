package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * assets holds plain strings, not ChannelAssetResponse objects, and cannot be null.
 */
data class ChannelContentBatchResponse(
    @c_2("id")
    val id: String,
    @c_2("assets")
    val assets: List<String>,
    @c_2("type")
    val type: ChannelTopicContentTypeResponse
)
