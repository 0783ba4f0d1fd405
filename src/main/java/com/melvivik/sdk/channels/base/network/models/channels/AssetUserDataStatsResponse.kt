package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so check for null before treating completed as false.
 */
data class AssetUserDataStatsResponse(
    @c_2("answerId")
    val answerId: String? = null,
    @c_2("userRank")
    val userRank: Int? = null,
    @c_2("completed")
    val completed: Boolean? = null
)
