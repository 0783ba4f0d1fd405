/*
 * Describes the summary screen as one immutable BaseUiState value, with the same loading, error,
 * feedback and export fields as QuizFeedbackUiState.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.state_holder

import com.dratetia.brisabex.core.BrisaBexTocOptions
import com.dratetia.brisabex.feature_chatbot.domain.model.feedback.Feedback
import com.dratetia.brisabex.feature_chatbot.domain.model.summary.GetSummary
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ExportCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory

/**
 * A new instance starts in the loading state with no summary, error or title, and both categories
 * set to IDLE.
 */
data class SummaryUiState(
    val isLoading: Boolean = true,
    val summary: GetSummary? = null,
    val error: String? = null,
    val brisaBexTocOptions: BrisaBexTocOptions? = null,
    val titleMessage: String? = null,
    val feedbackCategory: FeedbackCategory = FeedbackCategory.IDLE,
    val feedbackResponse: Feedback? = null,
    val exportCategory: ExportCategory = ExportCategory.IDLE,
) : BaseUiState
