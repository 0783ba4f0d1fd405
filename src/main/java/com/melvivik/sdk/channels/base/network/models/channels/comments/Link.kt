package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.melvivik.sdk.channels.base.network.BaseResponse
import com.google.gson.annotations.SerializedName as c_2

/**
 * subLink is a var, so the chain can be reassigned after construction.
 */
data class Link(
    @c_2("id")
    val id: String = "",

    @c_2("data")
    val data: String? = null,

    @c_2("order")
    val order: Int? = null,

    @c_2("subLink")
    var subLink: Link? = null,
) : BaseResponse
