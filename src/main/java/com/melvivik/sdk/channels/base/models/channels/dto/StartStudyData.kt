/*
 * Bundles topic and channel identifiers with assets keyed by string.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class StartStudyData(
    val topicId: String,
    val channelId: String,
    val assets: Map<String, ChannelAssetDto>
)
