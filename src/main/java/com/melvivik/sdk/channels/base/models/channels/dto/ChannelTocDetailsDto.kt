/*
 * Identifies a table of contents by id, with a title that defaults to null when not supplied.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class ChannelTocDetailsDto(
    val id: String,
    val title: String? = null,
)
