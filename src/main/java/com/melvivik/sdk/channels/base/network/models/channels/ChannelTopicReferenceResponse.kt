/*
 * Holds a topic id parsed by Gson, and that id may be null.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class ChannelTopicReferenceResponse(
    @SerializedName("id")
    val id: String?,
)
