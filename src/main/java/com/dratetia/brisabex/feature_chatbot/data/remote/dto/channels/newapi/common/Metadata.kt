package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * rank and views default to null rather than zero, so null means absent.
 */
data class Metadata(
    @c_2("rank")
    val rank: Int? = null,
    @c_2("views")
    val views: Int? = null
)
