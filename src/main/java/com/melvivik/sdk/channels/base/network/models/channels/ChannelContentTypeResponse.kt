package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * Ordinals follow declaration order; inserting a constant mid-list shifts the ordinals of later
 * ones.
 */
enum class ChannelContentTypeResponse {
    @c_2("concept")
    CONCEPT,
    @c_2("example")
    EXAMPLE,
    @c_2("practice")
    PRACTICE,
    @c_2("solution")
    SOLUTION,
    @c_2("intro")
    INTRO,
}
