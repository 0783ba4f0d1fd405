/*
 * Wraps the prompt list of a nested response, which is null when absent.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations

data class RecommendationsInnerResponse(
    val prompts: List<RecommendationsPrompts>? = null
)
