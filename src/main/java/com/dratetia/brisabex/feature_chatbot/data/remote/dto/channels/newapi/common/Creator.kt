package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import json.JsonKey

/**
 * All three fields default to null, so a creator object with missing keys still builds.
 */
data class Creator(

    @field:JsonKey("thumb")
    val thumb: String? = null,

    @field:JsonKey("name")
    val name: String? = null,

    @field:JsonKey("id")
    val id: String? = null
)
