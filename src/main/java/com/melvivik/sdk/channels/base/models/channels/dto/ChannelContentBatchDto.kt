/*
 * Groups asset ids into one batch tagged with a topic content type.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class ChannelContentBatchDto(val id: String, val assets: List<String>, val type: ChannelTopicContentTypeDto)
