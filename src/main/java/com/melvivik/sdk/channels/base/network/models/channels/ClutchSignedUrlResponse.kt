/*
 * Carries one url string that Gson reads from the url key.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class ClutchSignedUrlResponse(
    @SerializedName("url") val url: String,
)
