/*
 * Gson model for one solution asset, pairing string descriptors with nested params and sync
 * objects.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

/**
 * Each property defaults to null, so any key missing from the JSON simply stays null.
 */
data class SolutionAssetsItem(
    @SerializedName("content_type") val contentType: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("params") val params: Params? = null,
    @SerializedName("sync") val sync: Sync? = null
)
