/*
 * Holds one recommendations record: request and response ids, intent type, prompts, a nested
 * response, recommendation strings and a stream flag.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations

/**
 * Every field is nullable with a null default, so any of them may be left out.
 */
data class RecommendationsDetails(
    val requestId: String? = null,
    val responseId: String? = null,
    val intentType: String? = null,
    val prompts: List<RecommendationsPrompts>? = null,
    val response: RecommendationsInnerResponse? = null,
    val recommendations: List<String>? = null,
    val useStream: Boolean? = null
)
