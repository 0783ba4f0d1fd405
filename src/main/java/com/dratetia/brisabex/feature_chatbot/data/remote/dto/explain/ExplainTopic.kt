/*
 * Describes a topic to explain, where only the id may be null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain

data class ExplainTopic(
    val id: String? = null,
    val title: String,
    val type: String
)
