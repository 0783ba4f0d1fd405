/*
 * Same shape as Answer: an id and Params, each null when its key is missing.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

data class Explanation(

    @field:SerializedName("id")
    val id: String? = null,

    @field:SerializedName("params")
    val params: Params? = null
)
