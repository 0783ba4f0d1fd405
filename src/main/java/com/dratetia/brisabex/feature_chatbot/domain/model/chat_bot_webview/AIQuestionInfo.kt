/*
 * Carries one practice multiple-choice question with its position in the set, the answer and
 * related identifiers, all as mutable fields.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.PracticeMultipleChoiceQuestionDto

/**
 * Fields default to 0, false or null but stay nullable, so readers must check for null too.
 */
data class AIQuestionInfo(
    var totalCount: Int? = 0,
    var isLastQuestion: Boolean? = false,
    var currentIndex: Int? = 0,
    var answer: String? = null,
    var question: PracticeMultipleChoiceQuestionDto? = null,
    var isHistory: Boolean? = false,
    var referenceId: String? = null,
    var responseId: String? = null,
    var intentType: String? = null,
    var showMore: Boolean? = false,
    var quizSessionId: String? = null,
)
