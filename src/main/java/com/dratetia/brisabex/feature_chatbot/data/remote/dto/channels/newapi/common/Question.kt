/*
 * Gson model pairing a question id with its nested params, each null when its key is absent.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

data class Question(
    @SerializedName("id") val id: String? = null,
    @SerializedName("params") val params: Params? = null
)
