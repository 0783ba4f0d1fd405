/*
 * Describes one tutor by id, name, seoUrl and thumb, plus active and default flags, none nullable.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class ChannelGuidedTutorDto(
    val id: String,
    val name: String,
    val seoUrl: String,
    val thumb: String,
    val active: Boolean,
    val default: Boolean
)
