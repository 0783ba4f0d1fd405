/*
 * Maps the wire strings conceptVideos and inlinePractice onto enum constants when Gson parses a
 * topic.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

enum class ChannelTopicContentTypeResponse {
    @SerializedName("conceptVideos")
    CONCEPT_VIDEOS,
    @SerializedName("inlinePractice")
    INLINE_PRACTICE,
}
