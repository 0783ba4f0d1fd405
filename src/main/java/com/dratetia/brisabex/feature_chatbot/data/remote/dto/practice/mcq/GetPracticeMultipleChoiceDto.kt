/*
 * Holds one page of multiple-choice practice questions from the remote side, with the paging flag,
 * page and request identifiers, and the quiz entries that go with it.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.PracticeQuizDto
import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts

/**
 * threadId and prompts default to null, so a payload without them still builds an instance, and
 * questionsCount is stored apart from questions.size.
 */
data class GetPracticeMultipleChoiceDto(
    val isLastPage: Boolean,
    val isUserSelectedContent: Boolean,
    val option: String,
    val pageIds: List<String>,
    val questions: List<PracticeMultipleChoiceQuestionDto>,
    val questionsCount: Int,
    val quiz: List<PracticeQuizDto>,
    val quizRefId: String,
    val requestId: String,
    val responseId: String,
    val threadId: String? = null,
    val prompts: ArrayList<getPrompts>? = null
)
