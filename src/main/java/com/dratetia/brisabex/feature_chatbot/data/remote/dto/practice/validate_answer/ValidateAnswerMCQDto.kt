/*
 * Holds an optional answer and reason, both defaulting to null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer

data class ValidateAnswerMCQDto(
    val answer: String? = null,
    val reason: String? = null
)
