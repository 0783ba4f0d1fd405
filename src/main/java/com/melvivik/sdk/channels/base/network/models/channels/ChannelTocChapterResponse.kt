package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * isHidden is a nullable String, not a Boolean, so callers must interpret its text.
 */
data class ChannelTocChapterResponse(
    @c_2("id")
    val id: String?,
    @c_2("title")
    val title: String?,
    @c_2("topics")
    val topics: List<ChannelTopicReferenceResponse>?,
    @c_2("hidden")
    val isHidden: String?
)
