/*
 * Carries a summary result; response, threadId and prompts default to null, so code constructing
 * it may omit them, while every other field is required.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.summary

import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts

data class GetSummaryDto(
    val intentType: String,
    val isNotValidAIResponse: Boolean,
    val option: String,
    val pageIds: List<String>,
    val requestId: String,
    val responseId: String,
    val summaryText: String,
    val useStream: Boolean,
    val response: SummaryResponse? =null,
    val threadId: String? = null,
    val prompts: ArrayList<getPrompts>? = null
)
