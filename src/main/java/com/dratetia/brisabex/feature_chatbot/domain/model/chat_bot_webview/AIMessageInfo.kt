/*
 * Groups message text, a command, reference and response ids, question, video, flashcard,
 * recommendation and display-flag fields into one mutable value object whose properties all have
 * defaults.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview

import com.dratetia.brisabex.core.AIMessageCommand
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.NextContainerUIModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.TemplateCallbackDataModel

/**
 * Because every property has a default, AIMessageInfo() builds an empty instance that callers fill
 * by assignment or copy(). isLast and showCTAOptions are nullable, so null stays distinct from
 * false, while the other flags start as false. Data-class equals and hashCode cover every
 * property, so two instances are equal only when all fields match.
 */
data class AIMessageInfo(
    var text: String? = null,
    var command: AIMessageCommand? = null,
    var referenceId: String? = null,
    var responseId: String? = null,
    var intentType: String? = null,
    var config: AIWebConfiguration? = null,
    var question: AIQuestionInfo? = null,
    var isLast: Boolean? = null,
    var showCTAOptions: Boolean? = null,
    var showFeedbackOptions: Boolean = false,
    var isFromContentSelector: Boolean = false,
    var summaryCannedMessage: String? = null,
    var isFirstTimeUser: Boolean = false,
    var recommendations: List<String>? = null,
    var showCitations: Boolean = false,
    var showRecommendedPrompts: Boolean = false,
    var showFlashcard: Boolean = false,
    var flashcardKeyTerm: String? = null,
    var questionObject: QuestionObject? = null,
    var welcomeMessage: String? = null,
    var listOfNextContainers: List<NextContainerUIModel>? = null,
    var videoObject: VideoObject? = null,
    var disableChannelCTAButton: Boolean = false,
    var showChannelLink: Boolean = false,
    var userCommand: String? = null,
    var topicId: String? = null,
    var templateCallbackDataModel: TemplateCallbackDataModel? = null,
    var imageUrl: String? = null
)
