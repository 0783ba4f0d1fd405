/*
 * Wraps the single mcq entry of a validation result.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer

data class ValidateAnswerMCQResult(
    val mcq: ValidateAnswerMCQDto
)
