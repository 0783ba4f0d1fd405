/*
 * Enumerates the two topic content types, so any other type value has no matching constant here.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

enum class ChannelTopicContentTypeDto {
    CONCEPT_VIDEOS,
    INLINE_PRACTICE,
}
