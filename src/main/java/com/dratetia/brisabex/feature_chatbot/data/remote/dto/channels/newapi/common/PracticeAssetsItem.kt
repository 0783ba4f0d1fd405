/*
 * Gson model for one practice asset, combining nested location, highlight, params and creator
 * objects with plain string fields.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

/**
 * Each property defaults to null, so an absent JSON key stays null; esScore is typed Any, so Gson
 * fills it with whatever JSON kind arrives.
 */
data class PracticeAssetsItem(
    @SerializedName("locationData") val locationData: LocationData? = null,
    @SerializedName("highlight") val highlight: Highlight? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("channelsUrl") val channelsUrl: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("params") val params: Params? = null,
    @SerializedName("creator") val creator: Creator? = null,
    @SerializedName("content_type") val contentType: String? = null,
    @SerializedName("esScore") val esScore: Any? = null
)
