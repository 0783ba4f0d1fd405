/*
 * Pairs one practice question with its position, the total question count and nullable answer
 * indexes.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.practice

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.PracticeMultipleChoiceQuestionDto

/**
 * The two answer indexes are var and start null, so they can change after creation.
 */
data class QuestionItem(
    val question: PracticeMultipleChoiceQuestionDto,
    val currentIndex: Int = 0,
    val totalQuestionCount: Int = 0,
    var correctMCQIndex: Int? = null,
    var selectedMCQIndex: Int? = null,
)
