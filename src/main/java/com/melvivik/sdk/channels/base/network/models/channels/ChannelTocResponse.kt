/*
 * Gson-mapped table-of-contents payload: optional details, a chapter list, and a map from string
 * keys to boolean flags read from chapterPdfUrls.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class ChannelTocResponse(
    @SerializedName("details")
    val details: ChannelTocDetailsResponse?,
    @SerializedName("chapters")
    val chapters: List<ChannelTocChapterResponse>?,
    @SerializedName("chapterPdfUrls")
    val chapterPdfUrls: Map<String, Boolean>?,
)
