/*
 * Holds a titled, typed topic whose id may be absent.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi

data class GraphApiContentTopic(
    val id: String? = null,
    val title: String,
    val type: String
)
