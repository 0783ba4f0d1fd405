/*
 * Gson holder for a guided tutor's id, name, SEO URL, thumbnail, and active and default flags.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a JSON key that is missing stays null.
 */
data class ChannelGuidedTutorResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("seoUrl") val seoUrl: String?,
    @SerializedName("thumb") val thumb: String?,
    @SerializedName("active") val active: Boolean?,
    @SerializedName("default") val default: Boolean?
)
