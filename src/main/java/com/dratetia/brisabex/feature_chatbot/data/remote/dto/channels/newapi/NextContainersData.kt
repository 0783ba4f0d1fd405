/*
 * Holds one optional string read from the JSON key relevantTopicsThumb, null when absent.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi

import com.google.gson.annotations.SerializedName

data class NextContainersData(

    @field:SerializedName("relevantTopicsThumb")
    val relevantTopicsThumb: String? = null
)
