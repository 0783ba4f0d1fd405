/*
 * Holds the state of one practice question shown in the chat quiz: the question itself, its
 * position in the quiz, the chosen and correct multiple-choice options, how it was attempted, and
 * any prompts attached to it.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.practice

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.PracticeOptionDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.free_response.PracticeFreeTextQuestion
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.PracticeMultipleChoiceQuestionDto
import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.QuizAttemptType

import java.util.ArrayList

/**
 * Every field has a default, so QuestionItemV2() builds with no arguments; the multiple-choice and
 * free-text questions are both nullable and nothing here stops both or neither being set, so
 * readers must null-check each.
 */
data class QuestionItemV2(
    val mcqQuestion: PracticeMultipleChoiceQuestionDto? = null,
    val shortAnswerQuestion: PracticeFreeTextQuestion? = null,

    val currentQuestionIndex: Int = 0,
    val totalQuestionCount: Int = 0,
    val selectedMcqOption: PracticeOptionDto? = null,
    val correctMcqOption: PracticeOptionDto? = null,

    val attemptType: QuizAttemptType = QuizAttemptType.NONE,

    val hasMcqQuestionAttemptedViaOnSend: Boolean = false,

    val isQuizFromStream: Boolean = false,
    val prompts: ArrayList<getPrompts>? = null,
)
