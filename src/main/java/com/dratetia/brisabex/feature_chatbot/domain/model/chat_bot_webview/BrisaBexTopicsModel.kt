/*
 * Carries a topic's id, type, title, format, intent and request id; every field defaults to null.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview

data class BrisaBexTopicsModel(
    val id: String? = null,
    val type: String? = null,
    val title: String? = null,
    val format: String? = null,
    val intent: String? = null,
    val requestId: String? = null
)
