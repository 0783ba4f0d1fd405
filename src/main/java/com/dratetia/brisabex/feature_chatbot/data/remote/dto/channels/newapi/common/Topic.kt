package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null; callers must handle each one missing.
 */
data class Topic(
    @c_2("id")
    val id: String? = null,
    @c_2("name")
    val name: String? = null,
    @c_2("url")
    val url: String? = null,
    @c_2("title")
    val title: String? = null
)
