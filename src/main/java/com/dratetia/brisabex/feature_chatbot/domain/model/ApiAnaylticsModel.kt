/*
 * Holds, as one mutable record, the fields of an analytics event: its origin, chat type, prompts,
 * results, error details and optional lists of channel video, question and next-container items.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model

import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelQuestionUIItem
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelVideoUIItem
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.NextContainerUIModel

/**
 * Only the first five parameters are required. The string fields default to empty, except
 * eventAction and graphEventType, which default to null like the three lists. countOfResults
 * starts at zero.
 */
data class ApiAnaylticsModel (
    var initiatedPoint: String,
    var commandSourceType: String,
    var chatType: String,
    var contentRange: String,
    var prompts: ArrayList<getPrompts>,
    var options: String = "",
    var topic: String = "",
    var searchTerm: String? = "",
    var countOfResults: Int = 0,
    var errorMessage: String = "",
    var chatId: String? = "",
    var quizType: String? = "",
    var links: String? = "",
    var contentCategories: String? = "",
    var errorCode: String? = "",
    var eventAction: String? = null,
    val listOfVideo: List<ChannelVideoUIItem>? = null,
    val listOfQuestion: List<ChannelQuestionUIItem>? = null,
    val listOfNextContainersCTA: List<NextContainerUIModel>? = null,
    var graphEventType: String? = null,
    var videoCount: String? = "",
    var assetIdsReturned: String? = "",
    var esScore: String? = "",
)
