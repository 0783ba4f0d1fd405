/*
 * Wraps one nullable content string that defaults to null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi

data class Content(
    val content: String? = null
)
