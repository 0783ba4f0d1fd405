/*
 * Groups summary text with its page ids, request and response ids, and a validity flag.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.summary

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.summary.SummaryResponse
import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts

/**
 * Only the first five properties are required; the others default to null, and prompts is a
 * mutable ArrayList.
 */
data class GetSummary(
    val isNotValidAIResponse: Boolean,
    val pageIds: List<String>,
    val requestId: String,
    val responseId: String,
    val summaryText: String,
    val response: SummaryResponse? = null,
    val threadId: String? = null,
    val prompts: ArrayList<getPrompts>? = null,
    val options: String? = null,
    val intentType: String? = null
)
