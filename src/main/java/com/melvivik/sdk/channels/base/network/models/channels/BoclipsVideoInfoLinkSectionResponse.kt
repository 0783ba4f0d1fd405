package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * href is required, but templated is nullable, so absent and false differ.
 */
data class BoclipsVideoInfoLinkSectionResponse(
    @c_2("href")
    val href: String,
    @c_2("templated")
    val templated: Boolean?
)
