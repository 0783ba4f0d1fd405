/*
 * Maps a creator object's thumb, name and id strings from JSON; each is null when its key is
 * absent.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

data class Creator(

    @field:SerializedName("thumb")
    val thumb: String? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("id")
    val id: String? = null
)
