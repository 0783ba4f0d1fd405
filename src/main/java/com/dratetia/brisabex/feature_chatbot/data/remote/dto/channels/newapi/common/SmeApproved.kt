/*
 * Gson model shaped like RnpApproved but without validBy, holding five nullable strings.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

/**
 * The JSON key val maps to value, since val is reserved in Kotlin.
 */
data class SmeApproved(
    @SerializedName("date") val date: String? = null,
    @SerializedName("val") val value: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("email") val email: String? = null
)
