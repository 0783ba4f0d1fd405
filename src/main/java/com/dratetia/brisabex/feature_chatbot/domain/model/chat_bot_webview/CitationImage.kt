/*
 * Describes an image by source, alt text and caption, all nullable.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview

data class CitationImage(
    val src: String? = null,
    val alt: String? = null,
    val caption: String? = null
)
