package com.melvivik.sdk.channels.base.network.models.channels.channel

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only id is required; every other tutor field may be absent.
 */
data class ChannelTutorResponse(
    @c_2("id")
    val id: String,

    @c_2("name")
    val name: String?,

    @c_2("type")
    val type: String?,

    @c_2("thumb")
    val thumb: String?,

    @c_2("position")
    val position: String?,

    @c_2("bio")
    val bio: String?,

    @c_2("seoUrl")
    val seoUrl: String?,
)
