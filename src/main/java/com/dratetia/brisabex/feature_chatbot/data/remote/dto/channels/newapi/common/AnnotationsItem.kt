/*
 * Maps one annotation JSON object; start and end arrive as strings while timestamp is an Int, and
 * any absent key leaves its field null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

data class AnnotationsItem(

    @field:SerializedName("start")
    val start: String? = null,

    @field:SerializedName("end")
    val end: String? = null,

    @field:SerializedName("content")
    val content: String? = null,

    @field:SerializedName("direction")
    val direction: String? = null,

    @field:SerializedName("timestamp")
    val timestamp: Int? = null
)
