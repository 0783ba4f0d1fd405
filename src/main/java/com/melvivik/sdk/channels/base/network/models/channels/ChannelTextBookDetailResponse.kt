package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * id, tocId and title are declared non-null; every other field may be null. pearsonIds elements
 * are untyped, so check them before use.
 */
data class ChannelTextBookDetailResponse(
    @c_2("id")
    val id: String,

    @c_2("tocId")
    val tocId: String,

    @c_2("title")
    val title: String,

    @c_2("seoUrl")
    val seoUrl: String?,

    @c_2("author")
    val author: String?,

    @c_2("edition")
    val edition: String?,

    @c_2("publisher")
    val publisher: String?,

    @c_2("ordinalized_edition")
    val ordinalizedEdition: String?,

    @c_2("description")
    val description: String?,

    @c_2("thumb")
    val thumb: String?,

    @c_2("isbn")
    val isbn: String?,

    @c_2("pearsonIds")
    val pearsonIds: List<Any>?
)
