/*
 * Bundles a list of channel video items with a message, id, intent type and user command, plus
 * optional topic and chapter data typed by presentation-layer UI models.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview

import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelVideoUIItem
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ChapterUiData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.TopicUiData

/**
 * Every property is a nullable var defaulting to null, so callers may set any subset.
 */
data class VideoObject(
    var videoList : List<ChannelVideoUIItem>? = null , var message : String? = null, var id :String? = null , var intentType : String?=null, var userCommand : String? = null,
    var topicData: TopicUiData? = null,
    var chapterData: ChapterUiData? = null
)
