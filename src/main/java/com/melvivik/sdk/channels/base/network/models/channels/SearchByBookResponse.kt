/*
 * Gson-parsed search answer: whether a topic matched and that topic's id, each possibly null.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class SearchByBookResponse(
    @field:SerializedName("matchTopic") val matchTopic: Boolean? = null,
    @field:SerializedName("topicId") val topicId: String? = null,
)
