/*
 * Holds an optional id, question and justification, each defaulting to null.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview

data class BrisaBexHigherOrderSuggestionsModel(
    val id: String? = null,
    val question: String? = null,
    val justification: String? = null
)
