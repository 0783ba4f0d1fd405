/*
 * Gson-mapped rank and view count, each left null when the JSON omits it.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

data class Metadata(
    @SerializedName("rank")
    val rank: Int? = null,
    @SerializedName("views")
    val views: Int? = null
)
