/*
 * Gson model whose "_links" object maps each link name to its link entry.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class BoclipsVideoInfoPlaybackSectionResponse(
    @SerializedName("_links")
    val links: Map<String, BoclipsVideoInfoLinkSectionResponse>
)
