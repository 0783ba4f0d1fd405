/*
 * Gson model for a channel video reply, holding a chapter, concept asset items and a topic.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi

import com.google.gson.annotations.SerializedName
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Topic

/**
 * Every field is nullable with a null default, so callers must handle missing keys.
 */
data class ChannelVideoResponse(
    @SerializedName("chapter")
    val chapter: Chapter? = null,
    @SerializedName("conceptAssets")
    val conceptAssets: List<ConceptAssetsItem>? = null,
    @SerializedName("topic")
    val topic: Topic? = null
)
