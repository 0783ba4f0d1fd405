/*
 * Gson model: the JSON "assets" object becomes a map of keys to user stats.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class AssetUserDataStatsPayloadResponse(
    @SerializedName("assets")
    val assets: Map<String, AssetUserDataStatsResponse>? = null
)
