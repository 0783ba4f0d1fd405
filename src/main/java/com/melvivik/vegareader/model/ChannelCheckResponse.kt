package com.melvivik.vegareader.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field has a default, so it can be built without arguments.
 */
data class ChannelCheckResponse(@field: c_2("matchTopic") var matchTopic: Boolean = false,
                                @field: c_2("topicId") var topicId: String? = null,
                                var pageId: String? = null)
