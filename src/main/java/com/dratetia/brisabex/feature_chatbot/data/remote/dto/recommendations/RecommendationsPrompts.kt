/*
 * Describes one prompt by name, status and version, each an optional string.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations

data class RecommendationsPrompts(
    val name: String? = null,
    val status: String? = null,
    val version: String? = null
)
