/*
 * Holds the inputs for a content-selector topic request: book, index and page ids, a Long timeout,
 * the user's selected text and KeyValuePair context. All of them are optional and default to null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair

data class ContentSelectorTopicRequestDto(
    val bookId: String?= null,
    val indexId: String?= null,
    val pageIds: List<String>? = null,
    val productModel: String?= null,
    val topicTimeOut: Long?= null,
    val userSelectedContent: String?= null,
    val context: List<KeyValuePair>?= null
)
