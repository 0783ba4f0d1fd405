/*
 * Carries the single feedback category chosen when submitting voice interaction feedback.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class VoiceInteractionFeedbackSubmitData(
    val feedbackCategory: FeedbackCategory
)
