/*
 * Describes a whole channel payload read through Gson: its details, optional globals, and assets,
 * topics, tocs and textbooks, each a map keyed by string.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a payload missing any of these keys still yields an object, and
 * callers must check each one before use.
 */
data class ChannelResponse(

    @SerializedName("details")
    val details: ChannelDetailsResponse?,

    @SerializedName("assets")
    val assets: Map<String, ChannelAssetResponse>?,

    @SerializedName("topics")
    val topics: Map<String, ChannelTopicResponse>?,

    @SerializedName("tocs")
    val tocs: Map<String, ChannelTocResponse>?,

    @SerializedName("textbooks")
    val textBooks: Map<String, ChannelTextBookResponse>?,

    @SerializedName("globals")
    val globals: ChannelGlobalsResponse? = null
)
