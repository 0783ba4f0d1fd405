package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

/**
 * playback is non-null, so a missing hlsStream link is the only way to get no stream URL.
 */
data class BoclipsVideoInfoResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("playback")
    val playback: BoclipsVideoInfoPlaybackSectionResponse
) {
    // HLS stream URL from the playback links, or null if there is none
    fun getStreamLink(): String? = playback.links.get("hlsStream")?.href
}
