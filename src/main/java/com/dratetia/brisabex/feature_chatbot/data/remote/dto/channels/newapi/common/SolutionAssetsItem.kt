package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * Generated equals and hashCode cover all six fields, null values included.
 */
data class SolutionAssetsItem(
    @c_2("content_type") val contentType: String? = null,
    @c_2("id") val id: String? = null,
    @c_2("source") val source: String? = null,
    @c_2("type") val type: String? = null,
    @c_2("params") val params: Params? = null,
    @c_2("sync") val sync: Sync? = null
)
