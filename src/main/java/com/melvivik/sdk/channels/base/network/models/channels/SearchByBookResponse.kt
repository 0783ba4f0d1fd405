package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so either one may be left out.
 */
data class SearchByBookResponse(
    @field:c_2("matchTopic") val matchTopic: Boolean? = null,
    @field:c_2("topicId") val topicId: String? = null,
)
