package com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi

import com.google.gson.annotations.SerializedName

/**
 * One named value of a graph API request's params or context list.
 */
data class GraphApiKeyValuePair(
    @SerializedName("key") val key: String?,
    @SerializedName("value") val value: String?
)
