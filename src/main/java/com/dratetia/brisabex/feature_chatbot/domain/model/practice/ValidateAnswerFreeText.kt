/*
 * Carries one free-text answer check: book and quiz identifiers, intent type, the question, the
 * user's answer, and the remote response and result.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.practice

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerFreeTextResult
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerResponse

/**
 * All fields are nullable with null defaults, and question is typed Any, so callers must cast it
 * before use.
 */
data class ValidateAnswerFreeText(
    val bookId: String? = null,
    val question: Any? = null,
    val quizRefId: String? = null,
    val quizIntentType: String? = null,
    val response: ValidateAnswerResponse? = null,
    val result: ValidateAnswerFreeTextResult? = null,
    val type: String? = null,
    val userAnswer: String? = null
)
