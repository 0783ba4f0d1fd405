/*
 * Same fields as RecommendationsDetails, except that prompts and the nested response use the Dto
 * types.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations

/**
 * All fields default to null, so an instance built with no arguments is valid.
 */
data class RecommendationsDetailsDto(
    val requestId: String? = null,
    val responseId: String? = null,
    val intentType: String? = null,
    val prompts: List<RecommendationsPromptsDto>? = null,
    val response: RecommendationsInnerResponseDto? = null,
    val recommendations: List<String>? = null,
    val useStream: Boolean? = null
)
