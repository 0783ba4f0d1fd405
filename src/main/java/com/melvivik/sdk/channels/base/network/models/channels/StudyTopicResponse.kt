/*
 * Gson-parsed topic nested as the topic of StudyAssetResponse: its id, title, url and a list of
 * asset strings.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class StudyTopicResponse(
    @field:SerializedName("id") val id: String,
    @field:SerializedName("title") val title: String,
    @field:SerializedName("url") val url: String,
    @field:SerializedName("assets") val assets: List<String>,
)
