/*
 * Categorises asset content; Gson turns each listed JSON string, such as "practice", into its
 * matching constant.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

enum class ChannelContentTypeResponse {
    @SerializedName("concept")
    CONCEPT,
    @SerializedName("example")
    EXAMPLE,
    @SerializedName("practice")
    PRACTICE,
    @SerializedName("solution")
    SOLUTION,
    @SerializedName("intro")
    INTRO,
}
