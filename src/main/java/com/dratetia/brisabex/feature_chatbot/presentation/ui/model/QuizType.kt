/*
 * Links each quiz kind to a fixed option string, readable via option.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

enum class QuizType(val option: String) {
    MCQ("multiple_choice"),
    SHORT_ANSWER("free_response")
}
