/*
 * Gson model holding only a sub-topic id, which stays null when the key is absent.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

data class SubTopic(
    @SerializedName("id") val id: String? = null
)
