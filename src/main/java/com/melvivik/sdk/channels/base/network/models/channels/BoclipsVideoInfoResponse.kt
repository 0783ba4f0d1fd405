package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * playback is non-null, so a missing hlsStream link is the only way to get no stream URL.
 */
data class BoclipsVideoInfoResponse(
    @c_2("id")
    val id: String,
    @c_2("playback")
    val playback: BoclipsVideoInfoPlaybackSectionResponse
) {
    // HLS stream URL from the playback links, or null if there is none
    fun getStreamLink(): String? = playback.links.get("hlsStream")?.href
}
