/*
 * Describes one free-text question with its ids; questionId alone is optional, defaulting to null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.free_response

data class PracticeFreeTextQuestion(
    val id: Int,
    val question: String,
    val quizRefId: String,
    val requestId: String,
    val responseId: String,
    val questionId: String? = null
)
