/*
 * Same shape as RecommendationsInnerResponse, but it holds an optional list of
 * RecommendationsPromptsDto.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations

data class RecommendationsInnerResponseDto(
    val prompts: List<RecommendationsPromptsDto>? = null
)
