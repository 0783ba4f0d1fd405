package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain

import com.google.gson.annotations.SerializedName

/**
 * One named value of a request's params or context list.
 */
data class KeyValuePair(
    @SerializedName("key") val key: String?,
    @SerializedName("value") val value: String?
)
