/*
 * Holds one page of randomized multiple-choice practice questions together with its request,
 * response and paging identifiers, plus a flag for whether this is the final page.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.practice

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.PracticeMultipleChoiceQuestionDto
import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts

/**
 * Only pageIds, quizId, threadId and prompts may be left out, as they default to null; every other
 * field must be given.
 */
data class GetPracticeRandomizationMultipleChoice(
    val isLastPage: Boolean,
    val option: String,
    val pageIds: List<String>? = null,
    val questions: List<PracticeMultipleChoiceQuestionDto>,
    val totalQuestionsCount: Int,
    val quizId: String? = null,
    val requestId: String,
    val responseId: String,
    val threadId: String? = null,
    val prompts: ArrayList<getPrompts>? = null
)
