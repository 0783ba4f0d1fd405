package com.melvivik.sdk.channels.base.network.models.channels.evtera

import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetTypeResponse
import com.google.gson.annotations.SerializedName as c_2

/**
 * Values in params are typed Any, so readers must check each value's type before casting.
 */
data class EvteRaAssetResponse(
    @c_2("id")
    val id: String,

    @c_2("type")
    val assetType: ChannelAssetTypeResponse,

    @c_2("params")
    val params: Map<String, Any>
)
