/*
 * Gson model of an approval record; all six fields are nullable strings that default to null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

/**
 * The JSON key val is mapped to value because val is a Kotlin keyword.
 */
data class RnpApproved(
    @SerializedName("date") val date: String? = null,
    @SerializedName("val") val value: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("validBy") val validBy: String? = null,
    @SerializedName("email") val email: String? = null
)
