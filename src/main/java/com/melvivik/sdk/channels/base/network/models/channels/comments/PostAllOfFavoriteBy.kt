package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.melvivik.sdk.channels.base.network.BaseResponse

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds only an id, which is null when the field is absent.
 */
data class PostAllOfFavoriteBy(
    @c_2("id") val id: String? = null
) : BaseResponse
