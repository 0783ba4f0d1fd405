package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * Nullable with a null default, so callers must handle an absent asset map.
 */
data class AssetUserDataStatsPayloadResponse(
    @c_2("assets")
    val assets: Map<String, AssetUserDataStatsResponse>? = null
)
