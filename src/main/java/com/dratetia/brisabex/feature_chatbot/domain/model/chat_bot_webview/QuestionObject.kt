/*
 * Groups a list of channel question items with an id and intent type; every property is mutable
 * and null by default.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview

import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelQuestionUIItem

data class QuestionObject(
    var questionList: List<ChannelQuestionUIItem>? = null , var id: String? = null, var intentType: String? = null
)
