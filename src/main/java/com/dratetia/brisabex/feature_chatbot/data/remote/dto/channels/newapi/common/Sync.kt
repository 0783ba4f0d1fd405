package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * A null deleted is distinct from false; check it explicitly.
 */
data class Sync(
    @c_2("deleted")
    val deleted: Boolean? = null,
    @c_2("created")
    val created: Long? = null,
    @c_2("changed")
    val changed: Long? = null
)
