/*
 * Holds one tutor entry from the channel statistics JSON, read by Gson by key. Only id is typed
 * non-null; any other field may be null.
 */
package com.melvivik.sdk.channels.base.network.models.channels.channel

import com.google.gson.annotations.SerializedName

data class ChannelTutorResponse(
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("thumb")
    val thumb: String?,

    @SerializedName("position")
    val position: String?,

    @SerializedName("bio")
    val bio: String?,

    @SerializedName("seoUrl")
    val seoUrl: String?,
)
