package com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview

import com.dratetia.brisabex.core.AIMessageCommand
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelQuestionUIItem
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelVideoUIItem
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.NextContainerUIModel
import com.dratetia.brisabex.feature_chatbot.domain.model.glossary.FlashcardKeyTerm
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.AIImageCoPilot
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.TemplateCallbackDataModel

/*Data coming from web api and pass data in BrisaBex data model*/

data class BrisaBexApiResponse(
    val requestId: String? = null,
    val content: String? = null,
    val messageType: AIMessageCommand? = null,
    val intentType: String? = null,
    val isLastMessage: Boolean? = true,
    val responseId: String? = null,
    val showCTAOptions: Boolean? = false,
    val listOfTopic: List<BrisaBexTopicsModel>? = null,
    val question: AIQuestionInfo? = null,
    val showFeedbackOptions: Boolean? = false,
    val isFromContentSelector: Boolean? = false,
    val summaryCannedMessage: String? = null,
    val recommendations: List<String>? = null,
    val showCitations: Boolean = false,
    val showimageCoPilot: AIImageCoPilot? = null,
    val showFlashCardBtn: Boolean? = false,
    val glossaryFlashcardKeyTerm: FlashcardKeyTerm? = null,
    val higherOrderSuggestionsList: List<BrisaBexHigherOrderSuggestionsModel>? = null,
    val listOfVideo: List<ChannelVideoUIItem>? = null,
    val listOfQuestion: List<ChannelQuestionUIItem>? = null,
    val welcomeMessage: String? = null,
    val listOfNextContainers: List<NextContainerUIModel>? = null,
    val videoCannedMessage: String? = null,
    val disableChannelCTAButton : Boolean = false,
    val showChannelLink : Boolean = false,
    val id : String? = null,
    val userCommand: String? = null,
    val topicId :String? = null,
    val templateCallbackDataModel: TemplateCallbackDataModel? = null,
    val imageUrl : String? = null
)
