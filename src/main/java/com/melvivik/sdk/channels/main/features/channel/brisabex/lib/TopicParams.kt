/*
 * Pairs a channel id with a topic id; both are non-null.
 */
package com.melvivik.sdk.channels.main.features.channel.brisabex.lib

data class TopicParams(
    val channelId: String,
    val topicId: String
)
