/*
 * Lists nine attempt states; declaration order fixes each ordinal value.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

enum class QuizAttemptType {
    NONE,
    ATTEMPTED,
    SKIPPED,
    NEXT,
    FEEDBACK_NEXT,
    FEEDBACK_DONE,
    DONE,
    STOPPED,
    PAUSE
}
