/*
 * Holds one page of randomized multiple-choice practice questions, shaped like the plain
 * multiple-choice DTO but keyed by quizId and counted by totalQuestionsCount.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.PracticeQuizDto
import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts

/**
 * Only threadId and prompts have defaults, both null, and the question list reuses the same
 * PracticeMultipleChoiceQuestionDto element type as the plain variant.
 */
data class GetPracticeRandomizationMultipleChoiceDto(
    val isLastPage: Boolean,
    val isUserSelectedContent: Boolean,
    val option: String,
    val pageIds: List<String>,
    val questions: List<PracticeMultipleChoiceQuestionDto>,
    val totalQuestionsCount: Int,
    val quiz: List<PracticeQuizDto>,
    val quizId: String,
    val requestId: String,
    val responseId: String,
    val threadId: String? = null,
    val prompts: ArrayList<getPrompts>? = null
)
