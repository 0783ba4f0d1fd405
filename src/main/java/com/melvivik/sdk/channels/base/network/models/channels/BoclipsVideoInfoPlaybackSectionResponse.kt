package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * Links are keyed by name, and getStreamLink reads the "hlsStream" entry.
 */
data class BoclipsVideoInfoPlaybackSectionResponse(
    @c_2("_links")
    val links: Map<String, BoclipsVideoInfoLinkSectionResponse>
)
