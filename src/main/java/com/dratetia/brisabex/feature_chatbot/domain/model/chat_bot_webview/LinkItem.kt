/*
 * Describes a link by type and value; linkCount defaults to -1, others to null.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview

data class LinkItem(
    val type: String? = null,
    val value: String? = null,
    val linkCount: Int? = -1,
    val elementid : String? = null
)
