/*
 * Wraps an optional list of Content entries under the contents key.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi

data class GraphApiHigherOrderSuggestionsContents(
    val contents: List<Content>? = null
)
