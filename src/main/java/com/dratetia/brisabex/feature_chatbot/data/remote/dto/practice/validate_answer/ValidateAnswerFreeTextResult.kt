/*
 * Pairs a freeForm string with a Double score for free-text answers.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer

data class ValidateAnswerFreeTextResult(
    val freeForm: String,
    val score: Double
)
