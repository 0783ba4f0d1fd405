/*
 * Carries one page of free-text practice questions with its identifiers, paging flags and prompts.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.practice

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.free_response.PracticeFreeTextQuestion
import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts

/**
 * Only pageIds and threadId may be omitted; quizRefId and prompts must be given, unlike in the
 * multiple-choice model.
 */
data class GetPracticeFreeResponse(
    val isLastPage: Boolean,
    val option: String,
    val pageIds: List<String>? = null,
    val questions: List<PracticeFreeTextQuestion>,
    val questionsCount: Int,
    val quizRefId: String,
    val requestId: String,
    val responseId: String,
    val threadId: String? = null,
    val prompts:ArrayList<getPrompts>
)
