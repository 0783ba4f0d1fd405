/*
 * Groups thread, request, response, index and book ids with topic strings and getPrompts entries.
 * Every field defaults to null, and prompts must be a java.util.ArrayList rather than any List.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic

import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts
import java.util.ArrayList

data class ContentSelectorTopicDetails(
    val threadId: String? = null,
    val productModel: String? = null,
    val requestId: String? = null,
    val topics: List<String>? = null,
    val indexId: String? = null,
    val responseId: String? = null,
    val bookId: String? = null,
    val prompts: ArrayList<getPrompts>? = null
)
