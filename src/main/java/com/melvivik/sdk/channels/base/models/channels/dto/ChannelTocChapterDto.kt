/*
 * Gives one chapter an id, a title, its topic references and a hidden flag.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class ChannelTocChapterDto(
    val id: String,
    val title: String,
    val topics: List<ChannelTopicReferenceDto>,
    val isHidden: Boolean
)
