/*
 * Describes one practice question with its options and stem; id and sourceId default to null when
 * absent.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.PracticeOptionDto

data class ValidateAnswerQuestion(
    val id: Int? = null,
    val options: List<PracticeOptionDto>,
    val questionId: String,
    val question_stem: String,
    val quizRefId: String,
    val sourceId: String? = null
)
