/*
 * Carries a creator id, a list of asset strings and an estimated time, all nullable.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class ChannelGuidedSectionDto(
    val creatorId: String?,
    val assets: List<String>?,
    val estimatedTime: String?
)
