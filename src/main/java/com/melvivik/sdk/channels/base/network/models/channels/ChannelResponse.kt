package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every part is nullable, and only globals has a default, so Kotlin callers may omit globals
 * alone.
 */
data class ChannelResponse(

    @c_2("details")
    val details: ChannelDetailsResponse?,

    @c_2("assets")
    val assets: Map<String, ChannelAssetResponse>?,

    @c_2("topics")
    val topics: Map<String, ChannelTopicResponse>?,

    @c_2("tocs")
    val tocs: Map<String, ChannelTocResponse>?,

    @c_2("textbooks")
    val textBooks: Map<String, ChannelTextBookResponse>?,

    @c_2("globals")
    val globals: ChannelGlobalsResponse? = null
)
