package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * title defaults to null and may be omitted; id has no default and must be passed.
 */
data class ChannelTocDetailsResponse(
    @c_2("id")
    val id: String?,
    @c_2("title")
    val title: String? = null
)
