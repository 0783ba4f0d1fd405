/*
 * Gson model of one asset: an id, a ChannelAssetTypeResponse type, and an untyped params map read
 * straight from JSON.
 */
package com.melvivik.sdk.channels.base.network.models.channels.evtera

import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetTypeResponse
import com.google.gson.annotations.SerializedName

data class EvteRaAssetResponse(
    @SerializedName("id")
    val id: String,

    @SerializedName("type")
    val assetType: ChannelAssetTypeResponse,

    @SerializedName("params")
    val params: Map<String, Any>
)
