package com.melvivik.sdk.channels.base.network.models.course

import com.google.gson.annotations.SerializedName as c_2

/**
 * Annotated strings are title-case, unlike the constant names; only three values exist.
 */
enum class ChannelFlowResponse {
    @c_2("Guided")
    GUIDED,

    @c_2("Explore")
    EXPLORE,

    @c_2("Hybrid")
    HYBRID
}
