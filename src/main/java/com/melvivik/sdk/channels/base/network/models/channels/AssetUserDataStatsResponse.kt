/*
 * Gson model of a user's answer id, rank and completion for one asset; omitted keys leave null.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class AssetUserDataStatsResponse(
    @SerializedName("answerId")
    val answerId: String? = null,
    @SerializedName("userRank")
    val userRank: Int? = null,
    @SerializedName("completed")
    val completed: Boolean? = null
)
