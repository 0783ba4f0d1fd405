/*
 * Describes the quiz feedback screen as one immutable value; because it implements BaseUiState, it
 * can also be held in ExportMenuUiState.state.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.state_holder

import com.dratetia.brisabex.core.BrisaBexTocOptions
import com.dratetia.brisabex.feature_chatbot.domain.model.feedback.Feedback
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.ValidateAnswerFreeText
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.ValidateAnswerMCQ
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ExportCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory

/**
 * With no arguments this is a loading screen: isLoading is true, every content field is null,
 * showNextAction is true, and both categories are IDLE. MCQ and free-text validation results are
 * separate nullable fields, so either one can be absent.
 */
data class QuizFeedbackUiState(
    val isLoading: Boolean = true,
    val question: String? = null,
    val feedback: String? = null,
    val mcqFeedback: ValidateAnswerMCQ? = null,
    val shortAnswerFeedback: ValidateAnswerFreeText? = null,
    val showNextAction: Boolean = true,
    val error: String? = null,
    val brisaBexTocOptions: BrisaBexTocOptions? = null,
    val feedbackCategory: FeedbackCategory = FeedbackCategory.IDLE,
    val feedbackResponse: Feedback? = null,
    val exportCategory: ExportCategory = ExportCategory.IDLE,
) : BaseUiState
