/*
 * Pairs a feedback category with an optional comment and dislike reasons, both null by default.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class FeedbackSubmitData(
    val feedbackCategory: FeedbackCategory,
    val comment: String? = null,
    val reasonForDislike: List<String>? = null
)
