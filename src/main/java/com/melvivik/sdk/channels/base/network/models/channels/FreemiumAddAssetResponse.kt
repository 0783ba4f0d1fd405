/*
 * Reads the success key into isSuccessful, a non-null Boolean flag.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class FreemiumAddAssetResponse(
    @SerializedName("success")
    val isSuccessful: Boolean
)
