package com.melvivik.sdk.channels.base.network.models.course

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields are nullable strings, duration included; nothing here parses them.
 */
data class ExpertVideoResponse(
    @c_2("id")
    val id: String? = null,
    @c_2("thumb")
    val thumb: String? = null,
    @c_2("title")
    val title: String? = null,
    @c_2("duration")
    val duration: String? = null,
    @c_2("topicId")
    val topicId: String? = null,
)
