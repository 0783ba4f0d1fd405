/*
 * Describes a channel's tutor; only id is required, and every other field may be null.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo.channel

data class ChannelTutor(
    val id: String,
    val name: String?,
    val type: String?,
    val thumb: String?,
    val position: String?,
    val bio: String?,
    val seoUrl: String?
)
