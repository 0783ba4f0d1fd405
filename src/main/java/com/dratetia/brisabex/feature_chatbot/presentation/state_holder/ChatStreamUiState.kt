/*
 * Immutable state of one streamed chat answer, together with its feedback and export progress; it
 * starts loading with feedback NONE and export IDLE.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.state_holder

import com.dratetia.brisabex.core.UserMode
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.StreamResponseDto
import com.dratetia.brisabex.feature_chatbot.domain.model.feedback.Feedback
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ExportCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory

/**
 * It implements BaseUiState, so ConversationUiState.replaceMessage can store it as a message's
 * state; update it with copy rather than by mutation.
 */
data class ChatStreamUiState(
    val isLoading: Boolean = true,
    val result: StreamResponseDto? = null,
    val error: String? = null,
    val feedbackCategory: FeedbackCategory = FeedbackCategory.NONE,
    val feedbackResponse: Feedback? = null,
    val exportCategory: ExportCategory = ExportCategory.IDLE,
    val pageIds: List<String>? = null,
    val userMode: UserMode? = null
) :BaseUiState
