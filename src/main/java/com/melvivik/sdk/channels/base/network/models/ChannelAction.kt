/*
 * Gson-mapped channel action whose type, number and text are nullable and default to null.
 */
package com.melvivik.sdk.channels.base.network.models

import com.google.gson.annotations.SerializedName

data class ChannelAction(

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("number")
    val number: String? = null,

    @SerializedName("text")
    val text: String? = null
)
