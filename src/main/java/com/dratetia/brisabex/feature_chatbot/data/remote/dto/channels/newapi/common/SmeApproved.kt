package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same fields as RnpApproved without validBy; equality compares all five.
 */
data class SmeApproved(
    @c_2("date") val date: String? = null,
    @c_2("val") val value: String? = null,
    @c_2("name") val name: String? = null,
    @c_2("id") val id: String? = null,
    @c_2("email") val email: String? = null
)
