/*
 * Holds one video entry from a course's videos list, with every field kept as a nullable string.
 */
package com.melvivik.sdk.channels.base.network.models.course

import com.google.gson.annotations.SerializedName

/**
 * Duration stays a string, so callers must parse it before doing arithmetic.
 */
data class ExpertVideoResponse(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("thumb")
    val thumb: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("duration")
    val duration: String? = null,
    @SerializedName("topicId")
    val topicId: String? = null,
)
