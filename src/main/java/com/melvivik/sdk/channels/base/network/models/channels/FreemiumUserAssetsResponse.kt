/*
 * Lists assets as strings, and exposes the endedFreemium key as limitReached, with both fields
 * nullable.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class FreemiumUserAssetsResponse(
    @SerializedName("assets")
    val assets: List<String>? = null,
    @SerializedName("endedFreemium")
    val limitReached: Boolean? = null,
)
