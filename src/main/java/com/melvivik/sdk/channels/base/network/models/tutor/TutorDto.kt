/*
 * Holds a tutor's name and image as read by Gson; both default to null.
 */
package com.melvivik.sdk.channels.base.network.models.tutor

import com.google.gson.annotations.SerializedName

data class TutorDto(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("image")
    val image: String? = null,
)
