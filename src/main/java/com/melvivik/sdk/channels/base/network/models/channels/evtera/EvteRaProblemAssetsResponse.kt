package com.melvivik.sdk.channels.base.network.models.channels.evtera

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both maps are keyed by string; topics maps each key to a list of strings.
 */
data class EvteRaProblemAssetsResponse(

    @c_2("assets")
    val assets: Map<String, EvteRaAssetResponse>,

    @c_2("topics")
    val topics: Map<String, List<String>>
)
