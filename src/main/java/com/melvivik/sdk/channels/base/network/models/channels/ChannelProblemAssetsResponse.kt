/*
 * Holds a payload read through Gson that pairs assets keyed by string with topics mapping each key
 * to a string list.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class ChannelProblemAssetsResponse(

    @SerializedName("assets")
    val assets: Map<String, ChannelAssetResponse>?,

    @SerializedName("topics")
    val topics: Map<String, ArrayList<String>>?

)
