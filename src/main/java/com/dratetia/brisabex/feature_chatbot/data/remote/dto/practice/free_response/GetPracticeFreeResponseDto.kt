/*
 * Holds one page of free-response practice questions together with paging flags, quiz data and
 * request identifiers; only threadId and prompts may be left out, and they default to null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.free_response

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.PracticeQuizDto
import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts

data class GetPracticeFreeResponseDto(
    val isLastPage: Boolean,
    val isUserSelectedContent: Boolean,
    val option: String,
    val pageIds: List<String>,
    val questions: List<PracticeFreeTextQuestion>,
    val questionsCount: Int,
    val quiz: List<PracticeQuizDto>,
    val quizRefId: String,
    val requestId: String,
    val responseId: String,
    val threadId: String? = null,
    val prompts: ArrayList<getPrompts>? = null
)
