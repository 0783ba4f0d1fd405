/*
 * Wraps an optional list of multiple-choice practice question DTOs under the questions key.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.PracticeMultipleChoiceQuestionDto

data class GraphApiQuestionContent(
    val questions: List<PracticeMultipleChoiceQuestionDto>? = null
)
