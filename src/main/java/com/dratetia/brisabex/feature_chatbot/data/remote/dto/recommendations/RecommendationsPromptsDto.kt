/*
 * Same three optional string fields as RecommendationsPrompts, used by the Dto types.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations

data class RecommendationsPromptsDto(
    val name: String? = null,
    val status: String? = null,
    val version: String? = null
)
