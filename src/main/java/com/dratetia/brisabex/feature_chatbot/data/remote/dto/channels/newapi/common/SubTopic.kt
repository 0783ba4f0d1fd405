package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only a nullable id; two instances are equal exactly when ids match.
 */
data class SubTopic(
    @c_2("id") val id: String? = null
)
