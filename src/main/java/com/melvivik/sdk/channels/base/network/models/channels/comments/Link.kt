/*
 * Maps a link JSON object that may nest another link under subLink. When built in code, the
 * defaults give an empty id and null for the other fields.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.melvivik.sdk.channels.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class Link(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("data")
    val data: String? = null,

    @SerializedName("order")
    val order: Int? = null,

    @SerializedName("subLink")
    var subLink: Link? = null,
) : BaseResponse
