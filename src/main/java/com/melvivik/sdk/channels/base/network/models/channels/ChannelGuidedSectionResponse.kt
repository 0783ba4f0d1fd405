/*
 * Gson holder for a guided section: a creator id, asset strings and an estimated time, each
 * nullable.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class ChannelGuidedSectionResponse(
    @SerializedName("creatorId") val creatorId: String?,
    @SerializedName("assets") val assets: List<String>?,
    @SerializedName("estimatedTime") val estimatedTime: String?,
)
