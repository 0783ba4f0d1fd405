/*
 * Refers to a topic only by its non-null identifier.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class ChannelTopicReferenceDto(
    val id: String
)
