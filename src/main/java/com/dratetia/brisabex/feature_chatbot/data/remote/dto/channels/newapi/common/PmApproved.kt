package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * The key "val" is held in value because val is a Kotlin keyword.
 */
data class PmApproved(@c_2("date") val date: String? = null,
                      @c_2("val") val value: String? = null,
                      @c_2("name") val name: String? = null,
                      @c_2("id") val id: String? = null,
                      @c_2("email") val email: String? = null)
