/*
 * Gson model of one link: its href plus a templated flag, null if absent.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class BoclipsVideoInfoLinkSectionResponse(
    @SerializedName("href")
    val href: String,
    @SerializedName("templated")
    val templated: Boolean?
)
