package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so Question() builds an empty instance.
 */
data class Question(
    @c_2("id") val id: String? = null,
    @c_2("params") val params: Params? = null
)
