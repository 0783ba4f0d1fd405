package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi

import json.JsonKey

/**
 * The only field is nullable with a null default, so a payload without relevantTopicsThumb still
 * yields an instance.
 */
data class NextContainersData(

    @field:JsonKey("relevantTopicsThumb")
    val relevantTopicsThumb: String? = null
)
