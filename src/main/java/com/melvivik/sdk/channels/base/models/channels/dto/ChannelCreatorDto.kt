/*
 * Holds a creator's id and name, with an optional thumb that defaults to null.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class ChannelCreatorDto(
    val id: String,
    val name: String,
    val thumb: String? = null
)
