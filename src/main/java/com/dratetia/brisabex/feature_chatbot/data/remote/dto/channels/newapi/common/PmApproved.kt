/*
 * Gson-mapped approval record holding id, name, email, date and a value, each an optional string.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "val" is read into the property value.
 */
data class PmApproved(@SerializedName("date") val date: String? = null,
                      @SerializedName("val") val value: String? = null,
                      @SerializedName("name") val name: String? = null,
                      @SerializedName("id") val id: String? = null,
                      @SerializedName("email") val email: String? = null)
