package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import json.JsonKey

/**
 * Same shape as Answer, an id plus optional params, and each stays null when its key is absent.
 */
data class Explanation(

    @field:JsonKey("id")
    val id: String? = null,

    @field:JsonKey("params")
    val params: Params? = null
)
