package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is non-null; assets is a plain list of strings.
 */
data class StudyTopicResponse(
    @field:c_2("id") val id: String,
    @field:c_2("title") val title: String,
    @field:c_2("url") val url: String,
    @field:c_2("assets") val assets: List<String>,
)
