/*
 * Holds the four required string fields sent to request recommendations for a page.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations

data class RecommendationsRequestDto(
    val contextKey: String,
    val contextValue: String,
    val pageId: String,
    val indexId: String
)
