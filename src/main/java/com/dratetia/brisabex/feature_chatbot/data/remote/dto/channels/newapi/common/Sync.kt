/*
 * Holds sync state: a deleted flag and created and changed values as Long. Every field is
 * nullable, so missing JSON keys stay null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

data class Sync(
    @SerializedName("deleted")
    val deleted: Boolean? = null,
    @SerializedName("created")
    val created: Long? = null,
    @SerializedName("changed")
    val changed: Long? = null
)
