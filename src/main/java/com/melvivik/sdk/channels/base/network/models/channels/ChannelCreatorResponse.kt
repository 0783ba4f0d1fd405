package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * id and name are nullable but have no defaults, so callers must pass them; only thumb can be
 * omitted.
 */
data class ChannelCreatorResponse(
    @c_2("id")
    val id: String?,
    @c_2("name")
    val name: String?,
    @c_2("thumb")
    val thumb: String? = null
)
