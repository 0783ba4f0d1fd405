package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable and defaults to null, so any of them may be absent.
 */
data class SuggestedBy(
    @c_2("date")
    val date: String? = null,
    @c_2("role")
    val role: String? = null,
    @c_2("name")
    val name: String? = null,
    @c_2("id")
    val id: String? = null,
    @c_2("email")
    val email: String? = null
)
