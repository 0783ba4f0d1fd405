/*
 * Topic with explore and guided channel sections; every field is nullable, including the hide
 * flag.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class ChannelTopicDto(
    val id: String?,
    val title: String?,
    val description: String?,
    val channels: List<ChannelExploreSectionDto>?,
    val guided: List<ChannelGuidedSectionDto>?,
    val isHidden: Boolean?
)
