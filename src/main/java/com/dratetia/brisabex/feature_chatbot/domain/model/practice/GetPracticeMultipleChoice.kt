/*
 * Carries one page of multiple-choice practice questions, typed from the remote dto package, with
 * identifiers, paging flags and prompts.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.practice

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.PracticeMultipleChoiceQuestionDto
import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts

/**
 * Besides pageIds and threadId, quizRefId and prompts default to null here, so readers of this
 * model must handle their absence.
 */
data class GetPracticeMultipleChoice(
    val isLastPage: Boolean,
    val option: String,
    val pageIds: List<String>? = null,
    val questions: List<PracticeMultipleChoiceQuestionDto>,
    val questionsCount: Int,
    val quizRefId: String? = null,
    val requestId: String,
    val responseId: String,
    val threadId: String? = null,
    val prompts:ArrayList<getPrompts>? = null
)
