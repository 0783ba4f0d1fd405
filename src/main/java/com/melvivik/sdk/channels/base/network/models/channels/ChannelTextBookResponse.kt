/*
 * Wraps one textbook's details under the JSON key details.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class ChannelTextBookResponse(

    @SerializedName("details")
    val details: ChannelTextBookDetailResponse
)
