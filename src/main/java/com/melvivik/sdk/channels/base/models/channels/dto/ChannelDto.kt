/*
 * Models one channel as its id and details, plus string-keyed maps of assets, topics, tocs and
 * textBooks.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

/**
 * Only globals defaults to null, so every other field must be supplied.
 */
data class ChannelDto(
    val id: String,
    val details: ChannelDetailsDto,
    val assets: Map<String, ChannelAssetDto>,
    val topics: Map<String, ChannelTopicDto>,
    val tocs: Map<String, ChannelTocDto>,
    val globals: ChannelGlobalsDto? = null,
    val textBooks: Map<String, ChannelTextBookDto>
)
