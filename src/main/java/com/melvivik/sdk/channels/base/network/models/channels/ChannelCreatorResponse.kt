/*
 * Carries a creator's id, name and thumb from JSON; all three are nullable, so any of them may be
 * absent.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class ChannelCreatorResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("thumb")
    val thumb: String? = null
)
