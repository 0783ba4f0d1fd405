/*
 * Holds one solution value string read from the JSON value key.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class MCQSolutionResponse(
    @SerializedName("value")
    val value: String,
)
