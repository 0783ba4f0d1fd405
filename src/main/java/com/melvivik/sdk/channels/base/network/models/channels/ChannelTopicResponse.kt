/*
 * Parses a topic with a required id and title, an optional description, and nullable lists of
 * explore and guided sections.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class ChannelTopicResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("channels")
    val channelSections: List<ChannelExploreSectionResponse>?,
    @SerializedName("guided")
    val guidedSections: List<ChannelGuidedSectionResponse>?,
    @SerializedName("hidden")
    val isHidden: String? = null,
)
