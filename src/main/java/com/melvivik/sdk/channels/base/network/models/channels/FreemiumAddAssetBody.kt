/*
 * Serializes to a JSON object holding a single asset string field.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class FreemiumAddAssetBody(
    @SerializedName("asset")
    val asset: String
)
