/*
 * Holds a toc's id and an optional title read from JSON.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class ChannelTocDetailsResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String? = null
)
