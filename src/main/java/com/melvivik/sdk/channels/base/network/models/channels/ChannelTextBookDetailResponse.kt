/*
 * Models one textbook's details as Gson reads them from JSON, with each field's JSON key set by
 * its SerializedName annotation.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

/**
 * Only id, tocId and title are declared non-null, and all other fields may be null. The JSON key
 * ordinalized_edition is mapped to a camel-case property, and one field is an untyped list of Any.
 */
data class ChannelTextBookDetailResponse(
    @SerializedName("id")
    val id: String,

    @SerializedName("tocId")
    val tocId: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("seoUrl")
    val seoUrl: String?,

    @SerializedName("author")
    val author: String?,

    @SerializedName("edition")
    val edition: String?,

    @SerializedName("publisher")
    val publisher: String?,

    @SerializedName("ordinalized_edition")
    val ordinalizedEdition: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("thumb")
    val thumb: String?,

    @SerializedName("isbn")
    val isbn: String?,

    @SerializedName("pearsonIds")
    val pearsonIds: List<Any>?
)
