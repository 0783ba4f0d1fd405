package com.melvivik.sdk.channels.base.network.models.channels

import java.util.ArrayList

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both maps may be null, so callers must handle their absence rather than assume they are empty.
 */
data class ChannelProblemAssetsResponse(

    @c_2("assets")
    val assets: Map<String, ChannelAssetResponse>?,

    @c_2("topics")
    val topics: Map<String, ArrayList<String>>?

)
