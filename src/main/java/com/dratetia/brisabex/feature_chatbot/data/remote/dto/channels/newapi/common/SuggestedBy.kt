/*
 * Holds who suggested an item. Gson binds each field to the JSON key in its @SerializedName, and a
 * key missing from the payload leaves its field null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

data class SuggestedBy(
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("role")
    val role: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("email")
    val email: String? = null
)
