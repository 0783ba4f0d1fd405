package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import json.JsonKey

/**
 * start and end are strings while timestamp is an Int, so any numeric comparison of start and end
 * needs parsing first.
 */
data class AnnotationsItem(

    @field:JsonKey("start")
    val start: String? = null,

    @field:JsonKey("end")
    val end: String? = null,

    @field:JsonKey("content")
    val content: String? = null,

    @field:JsonKey("direction")
    val direction: String? = null,

    @field:JsonKey("timestamp")
    val timestamp: Int? = null
)
