/*
 * Holds a channel check result; Gson fills matchTopic and topicId from JSON, and pageId by its
 * property name.
 */
package com.melvivik.vegareader.model

import com.google.gson.annotations.SerializedName

data class ChannelCheckResponse(@field: SerializedName("matchTopic") var matchTopic: Boolean = false,
                                @field: SerializedName("topicId") var topicId: String? = null,
                                var pageId: String? = null)
