/*
 * Describes one textbook: id, tocId and title are required, while every other field, including the
 * untyped pearsonIds list, may be null.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class ChannelTextBookDto(
    val id: String,
    val tocId: String,
    val title: String,
    val seoUrl: String?,
    val author: String?,
    val edition: String?,
    val publisher: String?,
    val ordinalizedEdition: String?,
    val description: String?,
    val thumb: String?,
    val isbn: String?,
    val pearsonIds: List<Any>?
)
