package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * details is declared non-null, unlike most fields in these response models.
 */
data class ChannelTextBookResponse(

    @c_2("details")
    val details: ChannelTextBookDetailResponse
)
