/*
 * Enumerates two topic content kinds: concept videos and inline practice.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

enum class ChannelTopicContentType {
    CONCEPT_VIDEOS,
    INLINE_PRACTICE
}
