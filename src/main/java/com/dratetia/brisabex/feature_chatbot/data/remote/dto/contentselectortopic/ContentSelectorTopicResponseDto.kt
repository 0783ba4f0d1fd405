/*
 * Holds a content-selector topic reply as seven nullable fields, each defaulting to null, so any
 * of them may be absent.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic

data class ContentSelectorTopicResponseDto(
    val threadId: String? = null,
    val productModel: String? = null,
    val requestId: String? = null,
    val topics: List<String>? = null,
    val indexId: String? = null,
    val responseId: String? = null,
    val bookId: String? = null
)
