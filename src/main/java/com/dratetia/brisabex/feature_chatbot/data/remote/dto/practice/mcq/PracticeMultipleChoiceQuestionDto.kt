/*
 * Holds one multiple-choice practice question as a data class: a nullable numeric id, a required
 * non-null option list, and optional text and reference strings.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.PracticeOptionDto

/**
 * Only questionId, quizRefId and sourceId are var, so they can change after construction; id and
 * options have no defaults.
 */
data class PracticeMultipleChoiceQuestionDto(
    val id: Int?,
    val options: List<PracticeOptionDto>,
    val question_stem: String? = null,
    var questionId: String? = null,
    var quizRefId: String? = null,
    val requestId: String? = null,
    val responseId: String? = null,
    val questions: String? = null,
    var sourceId: String? = null
)
