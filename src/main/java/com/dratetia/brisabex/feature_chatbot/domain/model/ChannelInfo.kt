/*
 * Four nullable strings without defaults, so callers must pass each, even as null.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model

data class ChannelInfo(
     var topicId: String?,
     var tocId: String?,
     var channelId: String?,
     var channelName: String?,
)
