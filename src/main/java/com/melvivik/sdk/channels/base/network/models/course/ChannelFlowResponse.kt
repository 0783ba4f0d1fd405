/*
 * Maps the JSON values Guided, Explore and Hybrid onto these enum constants during Gson parsing.
 */
package com.melvivik.sdk.channels.base.network.models.course

import com.google.gson.annotations.SerializedName

enum class ChannelFlowResponse {
    @SerializedName("Guided")
    GUIDED,

    @SerializedName("Explore")
    EXPLORE,

    @SerializedName("Hybrid")
    HYBRID
}
