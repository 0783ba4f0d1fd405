package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields nullable and default to null; esScore is Any?, so it accepts any value type.
 */
data class PracticeAssetsItem(
    @c_2("locationData") val locationData: LocationData? = null,
    @c_2("highlight") val highlight: Highlight? = null,
    @c_2("id") val id: String? = null,
    @c_2("channelsUrl") val channelsUrl: String? = null,
    @c_2("type") val type: String? = null,
    @c_2("params") val params: Params? = null,
    @c_2("creator") val creator: Creator? = null,
    @c_2("content_type") val contentType: String? = null,
    @c_2("esScore") val esScore: Any? = null
)
