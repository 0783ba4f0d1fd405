/*
 * Models one toc chapter with its list of topic references.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and hidden is kept as a string rather than parsed into a boolean.
 */
data class ChannelTocChapterResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("topics")
    val topics: List<ChannelTopicReferenceResponse>?,
    @SerializedName("hidden")
    val isHidden: String?
)
