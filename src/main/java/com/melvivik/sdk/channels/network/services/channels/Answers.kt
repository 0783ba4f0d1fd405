/*
 * Gson body mapping string keys to boolean answer values.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.google.gson.annotations.SerializedName

data class Answers(
    @SerializedName("answers") val answers: Map<String, Boolean>,
)
