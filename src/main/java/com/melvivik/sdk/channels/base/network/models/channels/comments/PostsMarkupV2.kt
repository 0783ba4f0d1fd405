package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.melvivik.sdk.channels.base.network.BaseResponse

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field has a default, so this builds with count 0 when fields are absent.
 */
data class PostsMarkupV2(
    @c_2("icon") val icon: String? = null,
    @c_2("count") val count: Int = 0,
    @c_2("link") val link: Link? = null,
): BaseResponse
