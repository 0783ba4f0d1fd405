/*
 * Lists feedback states: NONE, IDLE, and a positive or negative report.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

enum class FeedbackCategory {
    NONE,
    IDLE,
    REPORT_AS_POSITIVE,
    REPORT_AS_NEGATIVE
}
