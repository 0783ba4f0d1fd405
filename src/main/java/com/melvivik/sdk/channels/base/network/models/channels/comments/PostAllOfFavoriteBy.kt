/*
 * Gson-mapped response model holding only an optional id string, left null when the JSON omits it.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.melvivik.sdk.channels.base.network.BaseResponse

import com.google.gson.annotations.SerializedName

data class PostAllOfFavoriteBy(
    @SerializedName("id") val id: String? = null
) : BaseResponse
