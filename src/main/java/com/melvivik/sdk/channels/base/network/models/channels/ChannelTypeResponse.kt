/*
 * Three channel kinds whose JSON strings match the constant names exactly.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

enum class ChannelTypeResponse {

    @SerializedName("GUIDED")
    GUIDED,

    @SerializedName("EXPLORE")
    EXPLORE,

    @SerializedName("HYBRID")
    HYBRID
}
