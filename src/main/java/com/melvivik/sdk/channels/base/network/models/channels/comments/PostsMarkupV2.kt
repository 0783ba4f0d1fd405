/*
 * Holds a post's optional icon and link plus a count, each mapped by Gson from the same JSON name.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.melvivik.sdk.channels.base.network.BaseResponse

import com.google.gson.annotations.SerializedName

data class PostsMarkupV2(
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("link") val link: Link? = null,
): BaseResponse
