/*
 * Carries the result of an answer check: a validity flag and two required ids, plus optional page
 * ids, intent type, prompts and thread id.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer

import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts
import java.util.ArrayList

/**
 * useStream defaults to false, and every nullable field defaults to null.
 */
data class ValidateAnswerCYUResponseDto(
    val isNotValidAIResponse: Boolean,
    val requestId: String,
    val responseId: String,
    val pageIds: List<String>? = null,
    val intentType: String? = null,
    val useStream: Boolean = false,
    val prompts: ArrayList<getPrompts>? = null,
    val threadId: String? = null
)
