/*
 * Gson model pairing a map of EvteRaAssetResponse assets with a topics map of string lists.
 */
package com.melvivik.sdk.channels.base.network.models.channels.evtera

import com.google.gson.annotations.SerializedName

data class EvteRaProblemAssetsResponse(

    @SerializedName("assets")
    val assets: Map<String, EvteRaAssetResponse>,

    @SerializedName("topics")
    val topics: Map<String, List<String>>
)
